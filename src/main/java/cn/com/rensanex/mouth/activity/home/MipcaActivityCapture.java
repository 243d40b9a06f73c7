/*
 * Decodes QR codes and barcodes from live camera preview frames, looks the decoded code up through
 * the S_BarCode web service, and on a match opens the product detail and closes itself. The camera
 * is opened in onResume and released in onPause, while the preview surface arrives through the
 * SurfaceHolder callbacks; hasSurface and the camera field let whichever of the two comes second
 * start the preview. Frames keep arriving during a lookup, so querying drops them until the
 * callback returns, and lastCode stops a code that found nothing from being queried again on every
 * frame.
 */
package cn.com.rensanex.mouth.activity.home;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.rensanex.mouth.activity.BaseActivity;
import cn.com.rensanex.mouth.constants.Constant;
import cn.com.rensanex.mouth.model.Bean;
import cn.com.rensanex.mouth.model.SearchInfo;
import cn.com.rensanex.mouth.utils.WebServiceUtils;
import cn.com.rensanex.mozu.R;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.HashMap;

/**
 * 扫一扫: 相机预览帧中识别二维码/条形码, 查询商品并打开详情
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; the preview is attached only while it is
	 * true.
	 */
	private boolean hasSurface;
	/**
	 * One reader is reused for every frame, so it is reset after each decode attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	/** 正在查询的条码, 及上一个查不到的条码 */
	private boolean querying;
	private String lastCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(this, R.layout.activity_capture);
		setTitle("扫一扫");
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Opening can throw when the camera is missing or in use; camera then stays null and
			// surfaceCreated will not start a preview.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			if (hasSurface) {
				startPreview();
			}
		} catch (RuntimeException e) {
			showToast("无法打开相机");
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before release so no frame is delivered to a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
		}
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The luminance source reads the first width*height bytes as the luma plane, so a shorter
		// buffer is skipped; at 640x480 that means at least 307200 bytes.
		if (querying || data == null || data.length < size.width * size.height) {
			return;
		}
		String code;
		try {
			code = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
		} catch (ReaderException e) {
			return;
		} finally {
			reader.reset();
		}
		// A code equal to the last not-found code is ignored; a different code starts a new query.
		if (!code.equals(lastCode)) {
			query(code);
		}
	}

	/** S_BarCode 查询商品 */
	private void query(final String code) {
		// Set before the request so frames arriving meanwhile are dropped; cleared in the callback
		// whatever the outcome.
		querying = true;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("BarCode", code);
		showProgress("正在查询商品");
		WebServiceUtils.callWebService(Constant.S_BarCode, map, new WebServiceUtils.WebServiceCallBack() {
			@Override
			public void callBack(Object result) {
				dismissProgress();
				querying = false;
				if (result == null) {
					showToast("网络未连接");
					return;
				}
				Bean bean = JSON.parseObject(result.toString(), Bean.class);
				if (bean.getState() == 1) {
					PromotionActivity.showDetail(MipcaActivityCapture.this, JSON.parseObject(bean.getData(), SearchInfo.class));
					finish();
				} else {
					// Only misses are remembered, so scanning the same unknown code again shows no
					// new toast until a different code is read.
					lastCode = code;
					showToast("没有找到条码为 " + code + " 的商品");
				}
			}
		});
	}
}
