/*
 * Collects a request for a custom product push (name, size, piece count, price, shelf date) and
 * posts it to the server. The layout is inflated in onCreateView, but views are looked up and
 * wired in onActivityCreated, after the top bar is hidden. Tapping the date field opens a date
 * picker that writes the chosen date back into that field. Tapping submit validates the fields and
 * sends them as query parameters of a POST. On a state of 1 it asks the hosting MessageActivity to
 * switch to the pushed-messages tab.
 */
package cn.com.rensanex.mouth.activity.message;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.BaseFragment;
import cn.com.rensanex.mozu.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WantdingzhiFragment extends BaseFragment implements
		View.OnClickListener {

	private EditText addProductName;
	private TextView addProductSize;
	private EditText addProductPrice;
	private TextView addProductTime;
	private EditText addProductNumber;
	private Button btnSubmite;
	private View view;
	/**
	 * One-based month last picked in the date dialog, used only to build the date text.
	 */
	private int showMonth;
	private static int DATE_PICKER = 0;
	private RelativeLayout top;
	/**
	 * Trimmed copies of the form fields, refreshed on every submit attempt.
	 */
	private String productName;
	private String productSize;
	private String productPrice;
	private String productNumber;
	private String productTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_wantdingzhi, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		top = (RelativeLayout) view.findViewById(R.id.re_top);
		// The layout's own top bar is hidden, leaving only the form below MessageActivity's title
		// and tabs.
		top.setVisibility(View.GONE);
		initView();
	}

	private void initView() {
		addProductName = (EditText) view
				.findViewById(R.id.edt_addProductNames);
		addProductSize = (EditText) view.findViewById(R.id.tv_addProductSize);
		addProductPrice = (EditText) view
				.findViewById(R.id.edt_addProductPrice);
		addProductNumber = (EditText) view
				.findViewById(R.id.edt_addProductNumber);

		addProductTime = (TextView) view.findViewById(R.id.edt_addProductTime);

		btnSubmite = (Button) view.findViewById(R.id.btnSubmite);

		// Size, price and number are registered too, but onClick acts only on the date field and
		// the submit button, so taps on the others fall through the switch.
		addProductSize.setOnClickListener(this);
		addProductPrice.setOnClickListener(this);
		addProductNumber.setOnClickListener(this);
		addProductTime.setOnClickListener(this);
		btnSubmite.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.edt_addProductTime:

			// The dialog opens on today's date, taken from a fresh Calendar.
			Calendar c = Calendar.getInstance();

			DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
					DatePickerDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							// DatePicker months are zero-based, so adding 1 gives the calendar
							// month; the text has no zero padding, e.g. month index 2 and day 5
							// give year-3-5.
							showMonth = monthOfYear + 1;
							addProductTime.setText(year + "-" + showMonth + "-"
									+ dayOfMonth);

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));

			datePickerDialog.show();

			break;

		case R.id.btnSubmite:

			submitProductInfo();

			break;
		}

	}

	private void submitProductInfo() {


		productName = addProductName.getText().toString().trim();
		productNumber = addProductNumber.getText().toString().trim();
		productSize = addProductSize.getText().toString().trim();
		productPrice = addProductPrice.getText().toString().trim();
		productTime = addProductTime.getText().toString().trim();

		// Checks run in the order name, size, date, then count; only the first empty field is
		// reported and nothing is sent. Price is not checked and may be sent empty.
		if (TextUtils.isEmpty(productName)) {
			showToast("产品名称不能为空");
		} else if (TextUtils.isEmpty(productSize)) {
			showToast("产品尺寸不能为空");
		} else if (TextUtils.isEmpty(productTime)) {
			showToast("上架时间不能为空");
		} else {
			if (TextUtils.isEmpty(productNumber)) {
				showToast("片数不能为空");
				return;
			}

			// A size of 不限 is replaced by an empty string before sending.
			if ("不限".equals(productSize)) {
				productSize = "";
			}
			showProgress("正在努力加载中");

			RequestParams params = new RequestParams();
			ZFApplication mInstance = ZFApplication.getInstance();
			// The user id comes from the UserID entry of ZFApplication's addData() map; string
			// concatenation turns a missing entry into the text null.
			params.addQueryStringParameter("UserID",
					"" + mInstance.addData().get("UserID"));

			params.addQueryStringParameter("pname", productName);
			params.addQueryStringParameter("amout", productNumber);
			params.addQueryStringParameter("size", productSize);
			params.addQueryStringParameter("price", productPrice);
			params.addQueryStringParameter("upl_time", productTime);

			HttpUtils http = new HttpUtils();
			// The fields travel as query-string parameters even though the method is POST.
			http.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/app/push_info.php", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgress();
							showToast("服务端返回错");
								showToast("提交失败，请重试试");

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							String result = responseInfo.result;
							System.out.println(result);
							dismissProgress();
							JSONObject jsonObjSplit;
							try {
								// A body that is not a JSON object is reported as a failed
								// submission.
								jsonObjSplit = new JSONObject(result);

							} catch (JSONException e) {

								e.printStackTrace();
								showToast("提交失败，请重试试");
								return;
							}

							// optString yields an empty string for a missing state, so any reply
							// without state 1 counts as a failure.
							String state = jsonObjSplit.optString("state");
							jsonObjSplit.optString("msg");
							if ("1".equals(state)) {
								// On success the toast is followed by casting the host to
								// MessageActivity and switching to tab 1, so this fragment must be
								// hosted there.
								showToast("提交成功，有产品上架时会及时通知您");
								((MessageActivity)getActivity()).toDingzhituisong();
							} else {
								showToast("提交失败，请重试试");
							}

						}
					});

		}
	}

}
