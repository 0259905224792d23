/*
 * Shows one product at a time from the shared list ShopperSettings.productAL, with its large
 * image, favicon, price line and description. Users can step through the list with buttons or
 * horizontal swipes, open the merchant page, share the product or the app, add it to a watch list,
 * or lay the product image over a live camera preview. onStart restores the list from a saved file
 * when it is empty, finds the index of ShopperSettings._activeProduct, and calls showProduct to
 * render it; onPause saves the list again. Preview mode is switched from the toggle button, the
 * menu and the camera-error retry dialog, and previewToggle and the toggle's checked state follow
 * it. The inner Preview SurfaceView opens the camera when its surface appears in flPreview and
 * releases the camera when the surface goes away.
 */
package com.lanvevo.AccessoryDroid.Activity;

import lanvevo.com.BaseCode.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanvevo.AccessoryDroid.DTO.ProductDTO;
import com.lanvevo.AccessoryDroid.Intents.MyIntents;
import com.lanvevo.AccessoryDroid.Static.ShopperSettings;
import com.lanvevo.android.util.CustomExceptionHandler;
import com.lanvevo.android.util.Dialogs;
import com.lanvevo.android.util.FileUtils;
import com.lanvevo.android.util.ImageUtils;
import com.valrevio.android.ImageViewFilter.FilteredImageView;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.lang.reflect.Method;
import java.util.List;

import org.raltalor.collect.android.utilities.GestureDetector;

public class ProductDetailActivity extends Activity implements
		View.OnClickListener {

	public static final String PREFS_NAME = "productDetailPref";
	/**
	 * Holds the reflected Camera.Parameters lookup; surfaceChanged assigns it afresh on each call.
	 */
	private static Method getSupportedPreviewSizes = null;
	private ProductDTO _productDTO;
	private GoogleAnalyticsTracker tracker;
	private Resources _res;
	private LinearLayout llMain;
	private FilteredImageView _ivProduct = null;
	private ImageView ivFavIcon = null;
	private TextView tvLongDesc = null;
	private ImageView BtnPrevious = null;
	private ImageView BtnNext = null;
	private ImageView BtnShare = null;
	private ImageView btnShareProduct = null;
	private ImageView btnWatchProduct = null;
	private TextView tvPrice = null;
	private ImageView btnGotoStore = null;
	private ToggleButton tgPreview;
	private FrameLayout flPreview;
	private Preview preview;
	/**
	 * Index into ShopperSettings.productAL of the product on screen; -1 means onStart has not
	 * located the active product yet.
	 */
	private int _activeItem = -1;

	private int SWIPE_MIN_DISTANCE = 0;
	private int SWIPE_MAX_OFF_PATH = 0;
	private int SWIPE_THRESHOLD_VELOCITY = 0;
	/**
	 * Item ids for the options menu, matched in onOptionsItemSelected.
	 */
	private final int MERCHANT_WEB = 1;
	private final int SHARE_PRODUCT = 2;
	private final int PREVIEW = 3;
	private final int ADD_TO_WATCH_LIST = 4;
	private final int SHARE_APP = 5;
	private FileUtils fileUtils = null;
	private GestureDetector mGestureDetector;
	private ImageLoader imageLoader = null;
	/**
	 * 1 while the camera preview is meant to be shown, 0 otherwise; previewProduct reads it before
	 * its callers flip it.
	 */
	private int previewToggle = 0;

	private void showProduct() {
		try {
			Log.i("ProductDetail", "_activeItem=" + _activeItem);
			// Re-arms swipe handling, so each rendered product allows exactly one more swipe to be
			// acted on.
			mBeenSwiped = false;
			// -1 falls back to index 0; an empty list throws here and lands in the catch below.
			if (_activeItem > -1) {
				_productDTO = ShopperSettings.productAL.get(_activeItem);
			} else {
				// First entrance, get the first item from the list
				_productDTO = ShopperSettings.productAL.get(0);
			}
			String desc = _productDTO.getText();
			tracker.trackEvent("Button", "showProduct", desc, 1);
			tracker.trackEvent("Button", "showProductHREF",
					_productDTO.getHref(), 1);
			imageLoader.DisplayImage(_productDTO.getImageLargeHref(), this,
					_ivProduct);

			imageLoader.DisplayImage(_productDTO.getFavIcon(), this, ivFavIcon);

			// The filter on the product image is kept in step with preview mode, so a product
			// shown while previewing is drawn filtered too.
			if (tgPreview.isChecked()) {
				_ivProduct.setPerformFilter(true);
			} else {
				_ivProduct.setPerformFilter(false);
			}
			// Only non-zero amounts are added. With sale price 0 and both others non-zero, the
			// text is " Price " + price + " (Retail " + retail + ")", which starts with a space.
			String priceString = "";
			if (_productDTO.getSalePriceDbl() != 0) {
				priceString += "Sale " + _productDTO.getSalePrice();
			}
			if (_productDTO.getPriceDbl() != 0) {
				priceString += " Price " + _productDTO.getPrice();
			}
			if (_productDTO.getRetailPriceDbl() != 0) {
				priceString += " (Retail " + _productDTO.getRetailPrice() + ")";
			}
			tvPrice.setText(priceString);
			tvPrice.setVisibility(View.VISIBLE);
			// The long text is appended only when it differs from the short text, ignoring case,
			// so an identical description is not printed twice.
			if (!_productDTO.getText().equalsIgnoreCase(
					_productDTO.getLongText())) {
				desc += "\n" + _productDTO.getLongText();
			}
			tvLongDesc.setText(desc);
		} catch (Exception e) {
			new CustomExceptionHandler().emailException(e);
			Log.e("Product Detail", "Error", e);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Deliberately saves nothing and does not call the superclass
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("ProductDetail", "onCreate");
		// Every thread's uncaught exceptions from here on go to CustomExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(
				null, null));

		fileUtils = new FileUtils(getApplicationContext());
		_res = getResources();
		mGestureDetector = new GestureDetector();
		setContentView(R.layout.productdetail);
		// The camera preview view is created once and reused; preview mode adds it to flPreview
		// and later removes it.
		preview = new Preview(this);
		// The loader is built on the application context. Each showProduct call requests two
		// images from it, the large product image and the favicon.
		imageLoader = new ImageLoader(getApplicationContext(), 500);
		_activeItem = -1;
		llMain = (LinearLayout) findViewById(R.id.llMain);
		_ivProduct = (FilteredImageView) findViewById(R.id.ivProduct);
		ivFavIcon = (ImageView) findViewById(R.id.ivFavIcon);
		tvLongDesc = (TextView) findViewById(R.id.tvLongDesc);
		BtnPrevious = (ImageView) findViewById(R.id.btnPrevious);
		BtnNext = (ImageView) findViewById(R.id.btnNext);
		BtnShare = (ImageView) findViewById(R.id.btnShare);
		// The same resource flag also decides whether onCreateOptionsMenu adds the Share App item.
		if (!_res.getBoolean(R.bool.showGoogleMarketOptions))
		{
			BtnShare.setVisibility(View.GONE);
		}
		btnGotoStore = (ImageView) findViewById(R.id.btnGotoStore);
		btnShareProduct = (ImageView) findViewById(R.id.btnShareProduct);
		btnWatchProduct = (ImageView) findViewById(R.id.btnWatchProduct);
		tgPreview = (ToggleButton) findViewById(R.id.tgPreview);
		tgPreview.setOnClickListener(this);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		flPreview = (FrameLayout) findViewById(R.id.flPreview);
		_ivProduct.setOnClickListener(this);
		btnWatchProduct.setOnClickListener(this);
		btnShareProduct.setOnClickListener(this);
		BtnPrevious.setOnClickListener(this);
		BtnShare.setOnClickListener(this);
		BtnNext.setOnClickListener(this);
		tvPrice.setOnClickListener(this);
		btnGotoStore.setOnClickListener(this);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(_res.getString(R.string.googleTrackingID), this);

		tracker.setDispatchPeriod(5);
		tracker.trackPageView("/ProductDetailView");

		Toast
				.makeText(getApplicationContext(),
						_res.getString(R.string.productDetailIntro),
						Toast.LENGTH_LONG).show();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		SWIPE_MIN_DISTANCE = (int) (SWIPE_MIN_DISTANCE * dm.density);
		SWIPE_MAX_OFF_PATH = (int) (SWIPE_MAX_OFF_PATH * dm.density);
		SWIPE_THRESHOLD_VELOCITY = (int) (SWIPE_THRESHOLD_VELOCITY * dm.density);
		// Starts in non-preview mode: no preview view in the frame, frame hidden, background fully
		// opaque.
		flPreview.removeView(preview);
		flPreview.setVisibility(View.GONE);
		if (llMain.getBackground() != null) {
			llMain.getBackground().setAlpha(255);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu Items
		menu.add(0, MERCHANT_WEB, 0, "Buy Product");
		menu.add(0, SHARE_PRODUCT, 0, "Share Product");
		menu.add(0, PREVIEW, 0, "Toggle Preview");
		menu.add(0, ADD_TO_WATCH_LIST, 0, "Watch");
		// The Share App entry follows the same resource flag that hides BtnShare in onCreate.
		if (_res.getBoolean(R.bool.showGoogleMarketOptions))
		{
			menu.add(0, SHARE_APP, 0, "Share App");
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i("item.getItemId()", item.getItemId() + "");
		switch (item.getItemId()) {
		case MERCHANT_WEB:
			buyProduct();
			break;
		case SHARE_PRODUCT:
			shareProduct();
			break;
		case PREVIEW:
			// previewProduct acts on the old previewToggle value (0 turns the preview on, 1 turns
			// it off), so the flip below must come after it.
			previewProduct();
			if (previewToggle==0)
			{
				previewToggle=1;
			}
			else if (previewToggle==1)
			{
				previewToggle=0;
			}
			// setChecked only changes the button's state and does not fire its OnClickListener, so
			// onClick is not run again here.
			if (tgPreview.isChecked())
			{
				tgPreview.setChecked(false);
			}
			else
			{
				tgPreview.setChecked(true);
			}
			break;
		case ADD_TO_WATCH_LIST:
			watchProduct();
			break;
		case SHARE_APP:
			shareApp();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Used by the camera-error dialog's Retry button. If preview is on, it is torn down first.
	 * Removing the SurfaceView destroys its surface and releases the camera. Adding it back
	 * creates a new surface, and surfaceCreated opens the camera again.
	 */
	private void retryPreview() {
		if (previewToggle == 1) {
			_ivProduct.setPerformFilter(false);
			flPreview.removeView(preview);
			flPreview.setVisibility(View.GONE);
			if (llMain.getBackground() != null) {
				llMain.getBackground().setAlpha(255);
			}
			ivFavIcon.setVisibility(View.VISIBLE);
			tvLongDesc.setVisibility(View.VISIBLE);
			setAlpha(255);
			previewToggle=0;
			tgPreview.setChecked(false);
		}
		// With no camera feature, only the dialog is shown, and preview stays off with
		// previewToggle 0.
		PackageManager pManager = this.getPackageManager();

		if (pManager != null) {
			if (!pManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				Log.d("Android All Store Free",
						"Device Camera is missing or not supported");
				Dialogs.showCameraMissingDialog(this);

			} else {
				Log.d("Android All Store Free", "Device has a Camera");
				// Same steps as turning preview on in previewProduct and onClick, and it also sets
				// previewToggle and the toggle button itself.
				_ivProduct.setPerformFilter(true);
				flPreview.addView(preview);
				flPreview.setVisibility(View.VISIBLE);
				if (llMain.getBackground() != null) {
					llMain.getBackground().setAlpha(0);
				}
				ivFavIcon.setVisibility(View.GONE);
				tvLongDesc.setVisibility(View.GONE);
				// Buttons are dimmed to 100 of 255 so the camera image shows through the controls.
				setAlpha(100);
				previewToggle=1;
				tgPreview.setChecked(true);
			}
		}
	}

	/**
	 * Does not change previewToggle or the toggle button; the menu handler updates both after this
	 * call returns.
	 */
	private void previewProduct() {
		if (previewToggle == 0) {
			PackageManager pManager = this.getPackageManager();

			if (pManager != null) {
				if (!pManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
					Log.d("Android All Store Free",
							"Device Camera is missing or not supported");
					Dialogs.showCameraMissingDialog(this);

				} else {
					Log.d("Android All Store Free", "Device has a Camera");
					_ivProduct.setPerformFilter(true);
					flPreview.addView(preview);
					flPreview.setVisibility(View.VISIBLE);
					if (llMain.getBackground() != null) {
						llMain.getBackground().setAlpha(0);
					}
					ivFavIcon.setVisibility(View.GONE);
					tvLongDesc.setVisibility(View.GONE);
					setAlpha(100);
					
				}
			}
		} else {
			// Turning preview off undoes each step of turning it on: filter off, preview view
			// removed, frame hidden, background and buttons fully opaque, text views shown.
			_ivProduct.setPerformFilter(false);
			flPreview.removeView(preview);
			flPreview.setVisibility(View.GONE);
			if (llMain.getBackground() != null) {
				llMain.getBackground().setAlpha(255);
			}
			ivFavIcon.setVisibility(View.VISIBLE);
			tvLongDesc.setVisibility(View.VISIBLE);
			setAlpha(255);
			
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// marker records how far onStart got, and is sent with any exception report to show which
		// step failed.
		String marker="0";
		Log.i("ProductDetail", "onStart");
		try {
			marker="1";
			// An empty in-memory list means the static state was lost, so the list and active
			// product are reloaded from the file onPause wrote.
			if (ShopperSettings.productAL == null
					|| ShopperSettings.productAL.size() == 0)
			{
				marker="2";
				Log.i("ProductDetail", "Load productAL");
				ProductDetailState pState = (ProductDetailState)fileUtils.loadObject("ProductDetailState");

				marker="3";
				ShopperSettings._activeProduct = pState._activeProduct;
				marker="4";
				ShopperSettings.productAL = pState.productAL;
			}
			else
			{
				marker="5";
				// With the list still in memory, the saved copy is not needed and is deleted.
				fileUtils.deleteSavedObject("ProductDetailState");
				marker="6";
				Log.i("ProductDetail", "AppSettings.productAL != null");
			}
			_productDTO = ShopperSettings._activeProduct;
			marker="7";
			Log.i("ProductDetail", "_activeItem:" + _activeItem);
			// Only the first onStart searches for the active product; later starts keep the index
			// reached by paging.
			if (_activeItem == -1) {
				
			marker="8";
			// The index starts at -1 and rises before each comparison. A match at position 2 stops
			// after three steps with _activeItem 2. With no match, it ends at size - 1.
			for (ProductDTO p : ShopperSettings.productAL) {
				marker="9";
				_activeItem++;
				if (p.getHref().equals(_productDTO.getHref())) {
					break;
				}
			}
			}
			showProduct();
		} catch (Exception e) {
			new CustomExceptionHandler().emailException(marker, e);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.i("ProductDetail", "onRestart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("ProductDetail", "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("ProductDetail", "onPause");

		// Saves the shared list and active product on every pause so onStart can restore them if
		// the static fields are cleared.
		ProductDetailState pState = new ProductDetailState();
		pState._activeProduct = ShopperSettings._activeProduct;
		pState.productAL = ShopperSettings.productAL;
		fileUtils.saveObject("ProductDetailState",pState);
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("ProductDetail", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("ProductDetail", "onDestroy");
		// Stops the tracker that onCreate started.
		tracker.stop();
	}

	/**
	 * Sets the alpha (0 to 255) of every button and of the toggle's background; 100 dims them for
	 * preview mode and 255 restores them.
	 */
	private void setAlpha(int val) {
		BtnPrevious.setAlpha(val);
		BtnNext.setAlpha(val);
		BtnShare.setAlpha(val);
		btnShareProduct.setAlpha(val);
		btnWatchProduct.setAlpha(val);
		btnGotoStore.setAlpha(val);
		if (tgPreview.getBackground() != null) {
			tgPreview.getBackground().setAlpha(val);

		}
	}

	public void onClick(View v) {
		try {
			// ToggleButton flips its checked state before calling its OnClickListener, so
			// isChecked below already holds the new state.
			if (v == tgPreview) {
				tracker.trackEvent("Button", "Preview", this.getPackageName(), 1);
				// previewToggle is flipped here as well, so the menu item and retryPreview see the
				// same mode the button set.
				if (previewToggle == 0) {
					previewToggle=1;
				}
				else if (previewToggle == 1)
				{
					previewToggle=0;
				}
				if ( tgPreview.isChecked() ) {
				PackageManager pManager = this.getPackageManager();

				if (pManager != null) {
					if (!pManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
						Log.d("Android All Store Free",
								"Device Camera is missing or not supported");
						Dialogs.showCameraMissingDialog(this);

					} else {
						Log.d("Android All Store Free", "Device has a Camera");
						_ivProduct.setPerformFilter(true);
						// The preview is removed before being added again, because addView throws
						// if the view already has a parent.
						flPreview.removeView(preview);
						flPreview.addView(preview);
						flPreview.setVisibility(View.VISIBLE);
						if (llMain.getBackground() != null) {
							llMain.getBackground().setAlpha(0);
						}
						ivFavIcon.setVisibility(View.GONE);
						tvLongDesc.setVisibility(View.GONE);
						setAlpha(100);
					}
				}
				} else {
					_ivProduct.setPerformFilter(false);
					flPreview.removeView(preview);
					flPreview.setVisibility(View.GONE);
					if (llMain.getBackground() != null) {
						llMain.getBackground().setAlpha(255);
					}
					ivFavIcon.setVisibility(View.VISIBLE);
					tvLongDesc.setVisibility(View.VISIBLE);
					setAlpha(255);
				}

			} else if (v == BtnShare) {
				tracker.trackEvent("Button", "Share", this.getPackageName(), 1);
				shareApp();
			} else if (v == btnWatchProduct) {
				tracker.trackEvent("Button", "btnWatchProduct", _productDTO
						.getText(), 1);
				watchProduct();
			} else if (v == btnShareProduct) {
				tracker.trackEvent("Button", "btnShareProduct", _productDTO
						.getText(), 1);
				shareProduct();
			} else if (v == BtnPrevious) {
				tracker.trackEvent("Button", "Click", "BtnPrevious", 1);
				// Paging stops at 0 and at size - 1 with a toast, and _activeItem stays in range.
				// With 5 items at index 4, Next shows "At end of list".
				if (_activeItem - 1 < 0) {
					Toast
							.makeText(getApplicationContext(),
									"At start of list, no more items to display",
									Toast.LENGTH_LONG).show();
				} else {
					_activeItem--;
					showProduct();
				}
			} else if (v == BtnNext) {
				tracker.trackEvent("Button", "Click", "BtnNext", 1);
				if (_activeItem + 1 > ShopperSettings.productAL.size() - 1) {
					Toast
							.makeText(getApplicationContext(),
									"At end of list, no more items to display",
									Toast.LENGTH_LONG).show();
				} else {
					_activeItem++;
					showProduct();
				}
			} else {
				tracker.trackEvent("Button", "Browse", _productDTO.getHref(), 1);
				tracker.trackEvent("Button", "BrowseText", _productDTO.getText(), 1);
				buyProduct();
			}
		} catch (Exception e) {
			new CustomExceptionHandler().emailException(e);
			e.printStackTrace();
		}
	}

	private void watchProduct() {
		Toast.makeText(getApplicationContext(),
				"Watch product in beta, please provide feedback",
				Toast.LENGTH_SHORT).show();
		// Publishes the current product to the shared field before opening the watch-list editor.
		ShopperSettings._activeProduct= _productDTO;
		MyIntents.watchListEdit(this);
	}

	private void buyProduct() {
		Toast.makeText(getApplicationContext(),
		"Leaving store app, going to "+_productDTO.getAdvertiserName()+" website",
		Toast.LENGTH_LONG).show();
		Log.i("ProductDetailActivity", "Browse:" + _productDTO.getAdID());
		// Opens the product's href with ACTION_VIEW, which the system hands to a browser or
		// another app that handles the link.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(_productDTO.getHref()));
		startActivity(browserIntent);
	}

	private void shareApp() {
		MyIntents.startShareActivity(this);
		Toast.makeText(getApplicationContext(),
				"Share App", Toast.LENGTH_SHORT).show();
	}

	private void shareProduct() {
		Toast.makeText(getApplicationContext(), "Share Product",
				Toast.LENGTH_LONG).show();
		// The shared text is a request line, then the product name, then its link, each on its own
		// line.
		MyIntents.share(this, "Kindly purchase this for me: \n"
				+ _productDTO.getText()+"\n"+_productDTO.getHref());
	}

	/**
	 * Set when a swipe triggers paging and cleared in showProduct, so the stream of move events
	 * from one gesture pages only once.
	 */
	boolean mBeenSwiped = false;

	public boolean dispatchTouchEvent(MotionEvent event) {
		// Give swipe detection the first chance to consume the event
		boolean handled = onTouchEvent(event);
		if (!handled)
			handled = super.dispatchTouchEvent(event);
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		boolean handled = false;
		// A right swipe pages back and a left swipe pages forward, through the same onClick path
		// as the buttons, so tracking and bounds checks apply.
		if (!mBeenSwiped) {
			switch (mGestureDetector.getGesture(motionEvent)) {
			case SWIPE_RIGHT:
				mBeenSwiped = true;
				onClick(BtnPrevious);
				handled = true;
				break;
			case SWIPE_LEFT:
				mBeenSwiped = true;
				onClick(BtnNext);
				handled = true;
				break;
			default:
				break;
			}
		}
		return handled;
	}

	// ---------------------------------------------------------------------------------------------------
	class Preview extends SurfaceView implements SurfaceHolder.Callback {
		/**
		 * Camera preview surface used by preview mode. mCamera is non-null only between a
		 * successful surfaceCreated and surfaceDestroyed.
		 */
		SurfaceHolder mHolder;
		Camera mCamera;
		private final Context context;
		private final String previewFailed = "Preview not supported on this device at this time";

		Preview(Context context) {
			super(context);
			this.context = context;
			// Install a SurfaceHolder.Callback so we get notified when the
			// underlying surface is created and destroyed.
			mHolder = getHolder();
			mHolder.addCallback(this);
			// Push buffers are the surface type used for camera preview on older platform
			// versions.
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		/**
		 * The Surface has been created, acquire the camera and tell it where to
		 * draw.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			// If the camera cannot be opened or attached, the error dialog lets the user retry
			// through retryPreview.
			try {
				mCamera = Camera.open();
				mCamera.setPreviewDisplay(holder);

			} catch (Exception e) {
				showCameraErrorDialog(context);
				new CustomExceptionHandler().emailException(e);

			}
		}

		/**
		 * Surface will be destroyed when we return, so stop the preview and
		 * release the camera.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera != null) {
				try {
					mCamera.stopPreview();
					mCamera.release();
				} catch (Exception e) {
					new CustomExceptionHandler().emailException(e);

				}
			}
			// Cleared in all cases, so a later surfaceChanged skips setup until a new camera has
			// been opened.
			mCamera = null;
		}

		/**
		 * Built on the context passed to the constructor. Retry calls the activity's retryPreview,
		 * and Abort only logs and closes the dialog.
		 */
		private void showCameraErrorDialog(Context context) {
			Log.d("ProductDetailActivity ", "Camera Error");

			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					context);

			builder.setTitle(R.string.cameraerrortitle);
			builder.setMessage(R.string.cameraerrormsg);
			builder.setPositiveButton("Retry",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							Log.d("ProductDetailActivity ", "Camera Retry");
							retryPreview();

						}
					});
			builder.setNegativeButton("Abort",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Log.d("ProductDetailActivity ", "Abort Camera");

						}
					});
			builder.show();

		}

		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			try {
				// Now that the size is known, set up the camera parameters and
				// begin
				// the preview.
				if (mCamera != null) {
					Camera.Parameters parameters = this.mCamera.getParameters();
					// Looked up on every surface change and kept in a static field. If the
					// lookup or the call fails, supportedSizes stays null and the camera keeps
					// its default preview size.
					Object supportedSizes = null;
					try {
						// Looked up by reflection, as older APIs lack this method
						ProductDetailActivity.getSupportedPreviewSizes = Camera.Parameters.class
								.getMethod("getSupportedPreviewSizes",
										new Class[0]);
						supportedSizes = ProductDetailActivity.getSupportedPreviewSizes.invoke(
								parameters, new Object[0]);

					} catch (NoSuchMethodException nsme) {
						new CustomExceptionHandler().emailException(nsme);
					} catch (Exception e) {
						new CustomExceptionHandler().emailException( e);
					}

					// A null result fails this test, so no size is chosen and the camera's default
					// is kept.
					if (supportedSizes instanceof List) {
						List<Camera.Size> sizes = (List<Camera.Size>) supportedSizes;
						ImageUtils imageUtils = new ImageUtils();
						// The supported size picked for the surface's current width and height
						// becomes the preview size.
						Camera.Size optimalSize = imageUtils
								.getOptimalPreviewSize(sizes, w, h);

						parameters
								.setPreviewSize(optimalSize.width,
										optimalSize.height);
						Log.d("ProductDetail", "w:" + optimalSize.width + " "
								+ optimalSize.height);
					}
					// Parameters must be applied before startPreview, and autoFocus is only valid
					// once the preview is running.
					this.mCamera.setParameters(parameters);
					this.mCamera.startPreview();
					this.mCamera.autoFocus(cbAutoFocus);

				}
			} catch (Exception e) {
				showCameraErrorDialog(context);
				new CustomExceptionHandler().emailException( e);
			}

		}
	}

	/**
	 * Passed to autoFocus in surfaceChanged; the focus result is ignored.
	 */
	Camera.AutoFocusCallback cbAutoFocus = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {// Not used
		}
	};

	Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {

		public void onShutter() {
			// Don't do anything here, not used
		}
	};
}
