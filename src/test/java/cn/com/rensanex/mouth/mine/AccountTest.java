/*
 * Tests login, registration and password reset through the UI, using static Steps helpers to open
 * screens, type, click and check toasts. Each test resets the server rule's state first. logInAs
 * fills the login form, waits for the screen to finish and compares the application's user name.
 * The register and reset tests use it to prove that the new credentials work. The login test also
 * checks that a successful login stores the name and password in shared preferences, and that a
 * freshly created application restores the user from them.
 */
package cn.com.rensanex.mouth.mine;

import static cn.com.rensanex.mouth.mine.Steps.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.rensanex.mouth.ZFApplication;
import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.mine.LoginActivity;
import cn.com.rensanex.mouth.activity.mine.RegisterActivity;
import cn.com.rensanex.mouth.activity.mine.ResetMessageFragment;
import cn.com.rensanex.mouth.activity.mine.ResetPasswordActivity;
import cn.com.rensanex.mouth.testutil.ServerRule;
import cn.com.rensanex.mouth.testutil.Wait;
import cn.com.rensanex.mozu.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Before
	public void reset() throws Exception {
		ServerRule.call("reset");
	}

	/**
	 * Login is reached from the mine tab of a new main activity; next() returns the activity that
	 * the click started.
	 */
	private LoginActivity openLogin() {
		MainActivity main = mine().get();
		click(main, R.id.loginBtn);
		return next(main, LoginActivity.class);
	}

	private void logInAs(String name, String pwd) {
		LoginActivity login = openLogin();
		type(login, R.id.edUserName, name);
		type(login, R.id.edUserPassword, pwd);
		click(login, R.id.loginBtns);
		// The login screen must finish before the application's user is compared.
		finished(login);
		assertEquals(name, app().getUserInfo().getUser_name());
	}

	@Test
	public void logInKeepsTheUserAndRefusesBadInput() {
		// Validation runs in order: empty name, then empty password, then rejection of wrong
		// credentials.
		LoginActivity login = openLogin();
		click(login, R.id.loginBtns);
		toast(str(R.string.error_user_name));
		type(login, R.id.edUserName, "demo");
		click(login, R.id.loginBtns);
		toast(str(R.string.error_pwd));
		type(login, R.id.edUserPassword, "wrong");
		click(login, R.id.loginBtns);
		toast("登录失败！");
		click(login, R.id.qq_login);
		toast("授权失败");
		// The slip button is switched before the successful login, after which the name and
		// password are expected in the user_info preferences.
		click(login, R.id.slipButton);
		type(login, R.id.edUserPassword, "123456");
		click(login, R.id.loginBtns);
		finished(login);
		assertEquals(1, app().getUserInfo().getUser_id());
		SharedPreferences sp = app().getSharedPreferences("user_info", Context.MODE_PRIVATE);
		assertEquals("demo", sp.getString("User_Name", ""));
		assertEquals("123456", sp.getString("User_Pwd", ""));
		// A new ZFApplication is attached by reflection to the same base context and then created,
		// as after a restart; it must rebuild the user from those preferences.
		ZFApplication restarted = new ZFApplication();
		ReflectionHelpers.callInstanceMethod(restarted, "attach",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		restarted.onCreate();
		assertEquals("demo", restarted.getUserInfo().getUser_name());
	}

	@Test
	public void registerChecksThenTheNewUserLogsIn() {
		LoginActivity login = openLogin();
		click(login, R.id.right_button2);
		RegisterActivity reg = next(login, RegisterActivity.class);
		click(reg, R.id.registerBtn);
		toast(str(R.string.error_user_name));
		// A time-based name keeps reruns from colliding with users registered earlier; the modulo
		// caps it at eight digits after the "u".
		String name = "u" + System.nanoTime() % 100000000;
		type(reg, R.id.edUseName, name);
		type(reg, R.id.edEmail, "bad@");
		click(reg, R.id.registerBtn);
		toast(str(R.string.error_email_expr));
		type(reg, R.id.edEmail, name + "@example.com");
		// Five characters fail the length rule; the mismatch check that follows uses
		// seven-character passwords.
		type(reg, R.id.edPassword, "12345");
		click(reg, R.id.registerBtn);
		toast(str(R.string.error_pwd_length1));
		type(reg, R.id.edPassword, "secret1");
		type(reg, R.id.edsurePassword, "secret2");
		click(reg, R.id.registerBtn);
		toast(str(R.string.error_pwd_match));
		type(reg, R.id.edsurePassword, "secret1");
		click(reg, R.id.registerBtn);
		toast("注册成功！");
		finished(reg);
		logInAs(name, "secret1");
		// A fresh register screen with a name the server already holds must be refused.
		reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.edUseName, "alice");
		type(reg, R.id.edEmail, "new@example.com");
		type(reg, R.id.edPassword, "secret1");
		type(reg, R.id.edsurePassword, "secret1");
		click(reg, R.id.registerBtn);
		toast("该用户已注册");
	}

	@Test
	public void resetPasswordByPhoneAndByEmail() {
		ResetPasswordActivity host = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		// The phone reset form is the fragment that the activity places in fy_content when it
		// opens.
		final ResetMessageFragment phone = (ResetMessageFragment) host.getSupportFragmentManager().findFragmentById(R.id.fy_content);
		type(host, R.id.edPhone, "13800000001");
		click(host, R.id.btn_get_check_code);
		// The server's code lands in the fragment's private verificationcode field; the test waits
		// for it, shows that a wrong code is refused, and then types the real one.
		Wait.until("the code", new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(phone, "verificationcode") != null;
			}
		});
		type(host, R.id.edPasswords, "newpw1");
		type(host, R.id.edsurePassword, "newpw1");
		type(host, R.id.edCheckNumber, "wrong");
		click(host, R.id.btn_find_pwd);
		toast(str(R.string.error_check_code_match));
		type(host, R.id.edCheckNumber, (String) ReflectionHelpers.getField(phone, "verificationcode"));
		click(host, R.id.btn_find_pwd);
		toast("修改密码成功");
		finished(host);
		logInAs("demo", "newpw1");

		host = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		// Switches the host to the email reset form.
		click(host, R.id.email);
		// An address with no dot in its domain fails the email check.
		type(host, R.id.et_reset_email, "demo@example");
		click(host, R.id.btn_email_pwd);
		toast(str(R.string.error_email_expr));
		type(host, R.id.et_reset_email, "demo@example.com");
		click(host, R.id.btn_email_pwd);
		toast("发送邮件成功！");
		finished(host);
	}
}
