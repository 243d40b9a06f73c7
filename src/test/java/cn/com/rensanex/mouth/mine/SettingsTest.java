package cn.com.rensanex.mouth.mine;

import static cn.com.rensanex.mouth.mine.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mouth.activity.setting.AboutActivity;
import cn.com.rensanex.mouth.activity.setting.ChangePwdActivity;
import cn.com.rensanex.mouth.activity.setting.ChangeUsernameActivity;
import cn.com.rensanex.mouth.activity.setting.FeedBackActivity;
import cn.com.rensanex.mouth.activity.setting.SettingActivity;
import cn.com.rensanex.mouth.testutil.ServerRule;
import cn.com.rensanex.mozu.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@ClassRule
	public static ServerRule server = new ServerRule();
	private ActivityController<MainActivity> main;

	@Before
	public void reset() throws Exception {
		ServerRule.call("reset");
		logIn(1, "demo", "13800000001");
		main = mine();
	}

	private SettingActivity settings() {
		click(main.get(), R.id.tvSetting);
		return next(main.get(), SettingActivity.class);
	}

	private <T extends android.app.Activity> T item(int id, Class<T> cls) {
		SettingActivity s = settings();
		click(s, id);
		return next(s, cls);
	}

	@Test
	public void changePassword() {
		ChangePwdActivity a = item(R.id.tvChangePwd, ChangePwdActivity.class);
		click(a, R.id.btn_ok);
		toast("旧密码不能为空");
		type(a, R.id.oldPasswords, "wrong");
		type(a, R.id.newPasswords, "abcdef");
		type(a, R.id.edtSurePassword, "abcdeg");
		click(a, R.id.btn_ok);
		toast("确认密码和新密码不一致");
		type(a, R.id.edtSurePassword, "abcdef");
		click(a, R.id.btn_ok);
		toast("原密码错误");
		type(a, R.id.oldPasswords, "123456");
		click(a, R.id.btn_ok);
		toast("修改成功");
		finished(a);
		started(a, LoginActivity.class);
	}

	@Test
	public void changeUserName() {
		ChangeUsernameActivity a = item(R.id.tvChangeUsername, ChangeUsernameActivity.class);
		assertEquals("demo", text(a, R.id.oldPasswords));
		type(a, R.id.oldPasswords, "");
		click(a, R.id.btn_ok);
		toast("用户名不能为空");
		type(a, R.id.oldPasswords, "alice");
		click(a, R.id.btn_ok);
		toast("该用户名已存在");
		type(a, R.id.oldPasswords, "demo2");
		click(a, R.id.btn_ok);
		toast("修改成功");
		finished(a);
		assertEquals("demo2", app().getUserInfo().getUser_name());
	}

	@Test
	public void feedback() {
		FeedBackActivity a = item(R.id.tvFeedBack, FeedBackActivity.class);
		click(a, R.id.right_button2);
		toast(str(R.string.error_title));
		type(a, R.id.et_title, "Hi");
		click(a, R.id.right_button2);
		toast(str(R.string.error_content));
		type(a, R.id.et_content, new String(new char[150]).replace('\0', 'a'));
		assertEquals(140, text(a, R.id.et_content).length());
		assertEquals("140/140", text(a, R.id.tv_word_number));
		type(a, R.id.et_content, "好的ok");
		assertEquals("6/140", text(a, R.id.tv_word_number));
		click(a, R.id.right_button2);
		toast(str(R.string.error_email));
		type(a, R.id.et_email, "me@");
		click(a, R.id.right_button2);
		toast(str(R.string.error_email_expr));
		type(a, R.id.et_email, "me@example.com");
		click(a, R.id.right_button2);
		toast("反馈成功！");
		finished(a);
	}

	@Test
	public void aboutShowsTheBundledPage() throws Exception {
		AboutActivity a = item(R.id.tvAbout, AboutActivity.class);
		String url = shadowOf((WebView) a.findViewById(R.id.about_us_detail)).getLastLoadedUrl();
		assertEquals("file:///android_asset/about_us.html", url);
		assertTrue(a.getAssets().open("about_us.html").available() > 0);
	}

	@Test
	public void logOutShowsTheGuestOnMine() {
		SettingActivity s = settings();
		click(s, R.id.loginOutBtn);
		toast("已退出登录");
		finished(s);
		assertEquals(0, app().getUserInfo().getUser_id());
		main.pause().resume();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.loginBtn).getVisibility());
		assertEquals("欢迎来到模组折扣店", text(main.get(), R.id.tvUserName));
	}
}
