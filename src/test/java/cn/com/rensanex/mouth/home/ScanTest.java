/*
 * Drives the scan screen end to end under Robolectric. The main screen's scan button opens the
 * capture activity, and the test reads the activity's camera by reflection. It then feeds the
 * camera synthetic preview frames that carry QR codes. An unknown code must raise a not-found
 * toast and leave the scanner open. A known code must close the scanner and start the product page
 * with goods id 3.
 */
package cn.com.rensanex.mouth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import cn.com.rensanex.mouth.activity.MainActivity;
import cn.com.rensanex.mouth.activity.cart.ProductDetailActivity;
import cn.com.rensanex.mouth.activity.home.MipcaActivityCapture;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.testutil.ServerRule;
import cn.com.rensanex.mouth.testutil.Wait;
import cn.com.rensanex.mozu.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	@ClassRule
	public static ServerRule server = new ServerRule();

	/** An NV21 preview frame of the camera's preview size showing a QR code of the text. */
	static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is drawn as a square in the top-left corner, 20 pixels smaller than the shorter
		// side; e.g. a 640x480 preview gives a 460x460 code.
		int w = size.width, h = size.height, side = Math.min(w, h) - 20;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds a full-size luma plane of w*h bytes followed by interleaved chroma at quarter
		// resolution, w*h/2 more; for 640x480 that is 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// 128 is neutral chroma, so the frame reads as greyscale; every luma byte is overwritten
		// below.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				nv21[y * w + x] = x < side && y < side && qr.get(x, y) ? 0 : (byte) 255;
		return nv21;
	}

	@Test
	public void scannedQrCodeOpensTheGoodsAndUnknownCodeIsReported() throws Exception {
		MainActivity m = HomeTest.main();
		m.findViewById(R.id.btn_scan).performClick();
		MipcaActivityCapture scan = HomeTest.open(MipcaActivityCapture.class);
		// The capture activity keeps its camera in a private field; reading it lets the test push
		// frames through the shadow's preview callback.
		Field f = MipcaActivityCapture.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scan);
		shadowOf(camera).invokePreviewCallback(frame(camera, "0000000000000"));
		// The lookup answer arrives asynchronously, so the toast is polled for; afterwards the
		// scanner must still be open for another scan.
		Wait.until("unknown code", () -> "没有找到条码为 0000000000000 的商品".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(scan.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(camera, "6900000000035"));
		Wait.until("goods page", scan::isFinishing);
		// The product page receives the found goods as a serialized SearchInfo under "info", along
		// with a "price" extra.
		Intent i = HomeTest.next(ProductDetailActivity.class);
		assertEquals(3, ((SearchInfo) i.getSerializableExtra("info")).getGoods_id());
		assertTrue(i.hasExtra("price"));
	}
}
