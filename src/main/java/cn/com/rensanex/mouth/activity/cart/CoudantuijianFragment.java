/*
 * Reuses TejiatuijianFragment's list, changing only the ad position.
 */
package cn.com.rensanex.mouth.activity.cart;

/**
 * 凑单推荐 cart tab: the S_AdCommodity "coudan" goods.
 */
public class CoudantuijianFragment extends TejiatuijianFragment {

	public CoudantuijianFragment() {
		ad = "coudan";
	}
}
