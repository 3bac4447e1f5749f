/*
 * Wraps the android.hardware.Camera API for preview scanning. The constructor opens the camera
 * once to pick a preview size and probe focus modes, sizes a reusable NV21 frame buffer, then
 * releases the camera. Callers then use openDriver, startPreview, stopPreview and closeDriver in
 * that order. openDriver reopens the camera and applies the stored size and focus mode. During
 * preview each frame goes to the listener and the same buffer is queued again, and in plain auto
 * focus mode a Handler re-triggers focusing every 1.5 seconds until preview stops.
 */
package com.jalvefen.smartbip.android.services.camera.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.services.camera.CameraService;

import it.app3.android.log.Log;

import java.io.IOException;
import java.util.List;

public class CameraServiceImpl implements CameraService
{
	private static final String TAG = CameraServiceImpl.class.getSimpleName();

	/**
	 * Null whenever the driver is closed; openDriver sets it and closeDriver clears it.
	 */
	protected Camera camera;
	protected CameraParameters cameraParameters;
	/**
	 * One buffer reused for every preview frame, sized once in the constructor.
	 */
	protected byte[] previewBuffer;
	protected CameraServiceListener listener;
	/**
	 * Makes startPreview and stopPreview act only on a real state change; the auto-focus runnable
	 * also checks it before focusing again.
	 */
	protected boolean previewing;
	/**
	 * Created by new Handler() in setAutoFocusCallback, so delayed focus requests run on the
	 * looper of the thread that started preview.
	 */
	protected Handler autoFocusCallbackHandler;
	protected AutoFocusCallback autoFocusCallback;
	protected boolean hasAutofocus;

	/**
	 * If Camera.open() returns null, cameraParameters and previewBuffer stay null and
	 * hasFocusModeContinuous reports false.
	 */
	public CameraServiceImpl(Context context)
	{
		camera = Camera.open();

		// Estraggo i parametri attuali della camera
		if (camera != null)
		{
			cameraParameters = initCameraParameters(camera);
			// Must run after cameraParameters is set, since the buffer size comes from the chosen
			// preview size.
			previewBuffer = initPreviewBuffer();
			// Released right away so the camera stays free until openDriver opens it again.
			camera.release();
			camera = null;
		}

		// Controllo che la camera supporti l'autofocus
		PackageManager pm = context.getPackageManager();
		// Autofocus support is judged from the declared system features, not from the focus modes
		// probed above.
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS))
		{
			hasAutofocus = true;
		}
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public boolean hasAutoFocus(Context context)
	{
		// The context argument is not used; the answer is fixed at construction.
		return hasAutofocus;
	}

	@Override
	public boolean hasFocusModeContinuous()
	{
		return cameraParameters == null ? false : cameraParameters.hasFocusModeContinuous();
	}

	@Override
	public CameraServiceListener getListener()
	{
		return listener;
	}

	@Override
	public void setListener(CameraServiceListener listener)
	{
		this.listener = listener;
	}

	@Override
	public CameraParameters getCameraParameters()
	{
		return cameraParameters;
	}

	/**
	 * An already open camera is reused, and a failed open becomes an IOException. Errors while
	 * setting parameters are only logged, so the driver then stays open with the device's own
	 * settings.
	 */
	@Override
	public void openDriver(SurfaceHolder holder) throws IOException
	{
		// Controllo se ho una camera gia' aperta, altrimenti la apro
		if (camera == null)
		{
			camera = Camera.open();

			// Se ancora la camera non e' aperta si e' verificato un errore
			if (camera == null)
			{
				Log.d(TAG, "cannot open camera");

				// Genero un'eccezione ad hoc
				throw new IOException();
			}
		}
		camera.setPreviewDisplay(holder);

		try
		{
			// Estraggo i parametri attuali della camera
			Camera.Parameters parameters = camera.getParameters();
			// The size chosen in the constructor, at most 640x480.
			parameters.setPreviewSize(cameraParameters.getPreviewWidth(), cameraParameters.getPreviewHeight());

			String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
			// Continuous-picture focus needs API 14 or later, device support recorded at
			// construction and the user preference. Otherwise plain auto focus is used, which
			// startPreview then drives with repeated autoFocus calls.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && cameraParameters.hasFocusModeContinuous() && MSSApplication.getPreferences().isCameraContinuousFocus())
			{
				focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
			}
			parameters.setFocusMode(focusMode);
			Log.d(TAG, "open driver (with camera focus mode: " + focusMode + ")");
			// NV21 matches the format used to size previewBuffer.
			parameters.setPreviewFormat(ImageFormat.NV21);
			camera.setParameters(parameters);
		}
		catch (Exception e)
		{
			Log.d(TAG, "cannot set camera parameters");
			Log.t(TAG, e);
		}
	}

	/**
	 * Keeps the supported size with the largest area that fits within 640x480 on both axes. For
	 * example, from 1280x720, 352x288 and 640x480 it picks 640x480. If no size fits, the preview
	 * size stays null and width and height read as 0.
	 */
	private CameraParameters initCameraParameters(Camera camera)
	{
		Log.d(TAG, "inizialize parameters");

		CameraParameters params = new CameraParameters();
		// Inizializzo l'oggetto con i parametri della camera
		Camera.Parameters currentParameters = camera.getParameters();

		// La risoluzione massima dell'anteprima e' limitata a 640x480
		int max_w = 640;
		int max_h = 480;

		List<Camera.Size> supportedPreviewSizes = currentParameters.getSupportedPreviewSizes();
		for (Camera.Size size : supportedPreviewSizes)
		{
			Log.d(TAG, "camera supported preview size " + size.width + "x" + size.height);
			if (size.width <= max_w && size.height <= max_h)
			{
				if (params.getPreviewSize() == null)
				{
					params.setPreviewSize(size);
				}
				else if (size.width * size.height > params.getPreviewWidth() * params.getPreviewHeight())
				{
					// Scelgo la risoluzione piu' grande entro le dimensioni massime
					params.setPreviewSize(size);
				}
			}
		}
		Log.d(TAG, "camera chosen preview size " + params.getPreviewWidth() + "x" + params.getPreviewHeight());

		List<String> supportedFocusModes = currentParameters.getSupportedFocusModes();
		for (String supportedFocusMode : supportedFocusModes)
		{
			Log.d(TAG, "camera supported focus mode " + supportedFocusMode);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(supportedFocusMode))
			{
				// Mi segno che ho la continuous-picture per cui la posso usare in automatico in fase di preview da codice
				params.setFocusModeContinuous(true);
			}
		}

		// The supported formats are only logged.
		List<Integer> supportedPreviewFormats = currentParameters.getSupportedPreviewFormats();
		for (Integer supportedPreviewFormat : supportedPreviewFormats)
		{
			Log.d(TAG, "camera supported preview format " + supportedPreviewFormat);
		}

		return params;
	}

	/**
	 * Size is width * height * bits per pixel / 8. NV21 has 12 bits per pixel, so 640x480 gives
	 * 640 * 480 * 1.5 = 460800 bytes.
	 */
	private byte[] initPreviewBuffer()
	{
		int previewFormat = ImageFormat.NV21;
		double bitsPerPixel = ((double) ImageFormat.getBitsPerPixel(previewFormat)) / 8D;
		int previewBufferSize = (int) (cameraParameters.getPreviewWidth() * cameraParameters.getPreviewHeight() * bitsPerPixel);
		Log.d(TAG, "allocating preview buffer size of " + previewBufferSize);
		return new byte[previewBufferSize];
	}

	@Override
	public void setDisplayOrientationClockwise()
	{
		if (camera != null)
		{
			// Does nothing while the driver is closed, so it only takes effect after openDriver.
			camera.setDisplayOrientation(90);
		}
	}

	@Override
	public void closeDriver()
	{
		if (camera != null)
		{
			Log.d(TAG, "close driver");
			// Stops preview first so the focus loop and frame callback are cleared before the
			// camera is released.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void startPreview()
	{
		// Controllo che la camera sia aperta e non gia' in anteprima
		if (camera != null && !previewing)
		{
			Log.d(TAG, "start preview");
			// setPreviewCallbackWithBuffer delivers frames only into queued buffers, so the buffer
			// is queued before preview starts.
			camera.addCallbackBuffer(previewBuffer);
			camera.setPreviewCallbackWithBuffer(new PreviewCallback());
			camera.startPreview();
			previewing = true;

			// The repeating focus loop starts only when the applied mode is plain auto;
			// continuous-picture focuses by itself.
			String currentFocusMode = camera.getParameters().getFocusMode();
			setAutoFocusCallback(Camera.Parameters.FOCUS_MODE_AUTO.equals(currentFocusMode));
		}
		else
		{
			Log.d(TAG, "cannot start camera preview because it was null or already previewing");
		}
	}

	@Override
	public void stopPreview()
	{
		if (camera != null && previewing)
		{
			Log.d(TAG, "stop preview");
			// Cleared first so a pending runnable that fires now skips its autoFocus call.
			previewing = false;
			setAutoFocusCallback(false);
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
	}

	/**
	 * true starts one focus cycle whose callback schedules the next one; false removes any pending
	 * runnable, cancels focusing and drops the callback.
	 */
	private void setAutoFocusCallback(boolean autoFocus)
	{
		Log.d(TAG, "set auto-focus callback: " + autoFocus);
		if (autoFocus)
		{
			autoFocusCallbackHandler = new Handler();
			autoFocusCallback = new AutoFocusCallback();
			camera.autoFocus(autoFocusCallback);
		}
		else
		{
			if (autoFocusCallbackHandler != null)
			{
				autoFocusCallbackHandler.removeCallbacks(autoFocusCallbackRunnable);
				autoFocusCallbackHandler = null;
			}

			if (camera != null)
			{
				camera.cancelAutoFocus();
			}

			autoFocusCallback = null;
		}
	}

	/**
	 * Listener per l'aggiornamento dell'auto-fuoco
	 */
	final Runnable autoFocusCallbackRunnable = new Runnable()
	{
		// Each run issues one autoFocus whose callback posts this runnable again, so focusing
		// repeats every 1.5 seconds while previewing.
		public void run()
		{
			// Effettuo un auto-focus solo se il preview e' ancora attivo
			if (previewing)
			{
				camera.autoFocus(autoFocusCallback);
			}
		}
	};

	final class AutoFocusCallback implements Camera.AutoFocusCallback
	{
		private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

		/**
		 * Richiamato quando il fuoco della camera viene aggiornato, setta un timer per riprovare un nuovo autofuoco dopo 1.5 secondi
		 */
		public void onAutoFocus(boolean success, Camera theCamera)
		{
			// The handler is null after stopPreview, so a focus result that arrives late schedules
			// nothing.
			if (autoFocusCallbackHandler != null && autoFocusCallbackRunnable != null)
			{
				autoFocusCallbackHandler.postDelayed(autoFocusCallbackRunnable, AUTOFOCUS_INTERVAL_MS);
			}
		}
	}

	/**
	 * Listener invocato per ogni singolo frame
	 */
	private final class PreviewCallback implements Camera.PreviewCallback
	{
		/**
		 * Here camera is the callback parameter, not the field. The same buffer is queued again
		 * once the listener returns, so the listener must use or copy data before returning.
		 */
		public void onPreviewFrame(byte[] data, Camera camera)
		{
			if (listener != null)
			{
				listener.onPreviewFrame(data, cameraParameters.getPreviewWidth(), cameraParameters.getPreviewHeight());
			}
			camera.addCallbackBuffer(previewBuffer);
		}
	}
}
