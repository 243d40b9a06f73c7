/*
 * Covers the mine tab: its guest and logged-in states, badges and counts driven by application
 * fields, and where each row leads. It also covers the avatar photo flow through the camera and
 * upload, survival of a grade answer without points, and the member page. Steps helpers log a user
 * in, build the main activity on the mine tab, and check started activities and toasts. Grade and
 * points arrive from the server asynchronously, so the tests wait on the displayed text before
 * asserting.
 */
package cn.com.rensanex.mouth.mine;

import static cn.com.rensanex.mouth.mine.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.cart.CartActivity;
import cn.com.rensanex.mouth.activity.coupon.MyCrashActivity;
import cn.com.rensanex.mouth.activity.message.MessageActivity;
import cn.com.rensanex.mouth.activity.mine.AddressActivity;
import cn.com.rensanex.mouth.activity.mine.CollectActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mouth.activity.mine.OrderActivity;
import cn.com.rensanex.mouth.activity.setting.MyMemberActivity;
import cn.com.rensanex.mouth.activity.setting.MyWuLiuActivity;
import cn.com.rensanex.mouth.activity.setting.SettingActivity;
import cn.com.rensanex.mouth.testutil.ServerRule;
import cn.com.rensanex.mouth.testutil.Wait;
import cn.com.rensanex.mozu.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * Robolectric's drawable shadow records the resource id the drawable was created from, which
	 * identifies the rank icon.
	 */
	private static int resOf(View iv) {
		return shadowOf(((ImageView) iv).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Searches the view tree depth-first for a TextView whose whole text equals the string; views
	 * that are neither TextViews nor groups never match.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView)
			return text.equals(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private static void opens(Activity a, int row, Class<?> cls) {
		click(a, row);
		started(a, cls);
	}

	@Test
	public void mineShowsTheGuestThenTheUserAndOpensEveryRow() throws Exception {
		MainActivity main = mine().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.loginBtn).getVisibility());
		assertEquals("欢迎来到模组折扣店", text(main, R.id.tvUserName));
		assertEquals("我的余額: 0.00", text(main, R.id.tv_money));
		// As a guest, collections lead to login, while orders open the order screen directly.
		opens(main, R.id.tvCollect, LoginActivity.class);
		opens(main, R.id.tvOrder, OrderActivity.class);

		logIn(2, "", "13900000002");
		// These application fields drive the cart count and the three dot badges asserted below.
		app().cartNum = 3;
		app().hasUnreadMessage = app().hasNewYouhuiquan = app().hasNewOrder = true;
		final MainActivity in = mine().get();
		// The grade line is filled only once the server answers, so the test waits until the
		// points appear.
		Wait.until("grade", new Callable<Boolean>() {
			public Boolean call() {
				return text(in, R.id.tvUserExtra).contains("60000");
			}
		});
		assertEquals("等级:白银  积分:60000", text(in, R.id.tvUserExtra));
		assertEquals(R.drawable.silverusers, resOf(in.findViewById(R.id.mine_user_rank)));
		assertEquals("13900000002", text(in, R.id.tvUserName));
		assertEquals("我的余額: 0.00", text(in, R.id.tv_money));
		assertEquals(View.GONE, in.findViewById(R.id.loginBtn).getVisibility());
		assertEquals("3", text(in, R.id.mine_product_count));
		for (int id : new int[] { R.id.mine_product_count, R.id.mine_has_unread_message, R.id.mine_has_new_youhuiquan, R.id.mine_has_new_order })
			assertEquals(View.VISIBLE, in.findViewById(id).getVisibility());
		opens(in, R.id.tvCollect, CollectActivity.class);
		opens(in, R.id.tvMyMessage, MessageActivity.class);
		opens(in, R.id.tvMessage, MessageActivity.class);
		opens(in, R.id.tvCar, CartActivity.class);
		opens(in, R.id.tvLogistics, MyWuLiuActivity.class);
		opens(in, R.id.tvMember, MyMemberActivity.class);
		opens(in, R.id.tvCoupon, MyCrashActivity.class);
		opens(in, R.id.tvSetting, SettingActivity.class);
		opens(in, R.id.right_button, SettingActivity.class);
		click(in, R.id.tvAddress);
		assertEquals("2", started(in, AddressActivity.class).getStringExtra("tag"));

		// With no active network, the coupon row shows a toast instead of opening.
		shadowOf(in.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(in, R.id.tvCoupon);
		toast("网络未连接");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarPhotoIsUploadedAndShownFromTheServer() throws Exception {
		ServerRule.call("reset");
		logIn(1, "demo", "");
		final MainActivity main = mine().get();
		click(main, R.id.img_avatar);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.findViewById(R.id.btn_pick_photo) != null);
		// Taking a photo starts an image-capture intent for a result, with an output Uri where the
		// camera would write.
		d.findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// 1600 wide, at ImageBig.scalePicture(.., 800, 800)'s limit: the copy shown at once and the one sent are halved
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
		// Returning RESULT_OK with no data makes the screen read the image back from that Uri.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		// Checked right after the result, before any upload answer, so this is the locally scaled
		// copy.
		assertEquals(800, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.img_avatar)).getDrawable()).getBitmap().getWidth());
		toast("上传头像成功");
		// The saved photo name begins with "u" followed by the user id 1.
		assertTrue(app().getUserInfo().getUser_photo().startsWith("u1_"));
		// The view is later replaced by the image fetched from the server; its width is still 800,
		// and a height of 600 (1200 halved) shows the 4:3 ratio was kept.
		Wait.until("the server's copy", new Callable<Boolean>() {
			public Boolean call() {
				Drawable dr = ((ImageView) main.findViewById(R.id.img_avatar)).getDrawable();
				return dr instanceof BitmapDrawable && ((BitmapDrawable) dr).getBitmap().getWidth() == 800;
			}
		});
		assertEquals(600, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.img_avatar)).getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void mineOutlivesAGradeAnswerWithoutPoints() {
		logIn(99, "ghost", ""); // a user the server does not know: members.php sends no data
		MainActivity in = mine().get();
		// The test only needs the screen to survive the empty answer, so a fixed idle gives the
		// request time to return.
		Wait.idleFor(300);
		assertEquals("ghost", text(in, R.id.tvUserName));
	}

	@Test
	public void myMemberShowsGradePointsAndRules() {
		logIn(2, "alice", "");
		MainActivity main = mine().get();
		click(main, R.id.tvMember);
		final MyMemberActivity member = next(main, MyMemberActivity.class);
		Wait.until("grade", new Callable<Boolean>() {
			public Boolean call() {
				return text(member, R.id.tvMemberGrade).equals("等级：白银");
			}
		});
		assertEquals("积分：60000", text(member, R.id.tvMemberScore));
		assertEquals(R.drawable.silverusers, resOf(member.findViewById(R.id.img_grade_member)));
		// The rules text may sit anywhere in the window, so the whole decor view is searched
		// rather than a known id.
		assertTrue(shows(member.getWindow().getDecorView(), str(R.string.member_Rule)));
	}
}
