/*
 * Lets the shopper add or remove basket items by scanning barcodes, or by picking a debug code
 * when running in the emulator. Each scan stops the scanner and goes to addRemoveItem, which shows
 * a progress dialog and calls the shopping service's store or delete on a new thread. The listener
 * callbacks then run on the UI thread and either close the shopping, finish back to the previous
 * screen, or, when multiScanEnabled is set, refresh the footer and restart the scanner after a
 * delay. requestShoppingItemPreview offers a second path that stores one unit and opens the item
 * detail screen. Empty hooks (welcome text, continuous-mode UI, quantity, animateAll) let
 * subclasses change the screen without touching the request flow.
 */
package com.jalvefen.smartbip.android.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.barcode.scanner.AbstractScannerActivity;
import com.jalvefen.smartbip.android.barcode.scanner.Barcode;
import com.jalvefen.smartbip.android.barcode.scanner.BarcodeScanner;
import com.jalvefen.smartbip.android.barcode.scanner.BarcodeScannerListener;
import com.jalvefen.smartbip.android.database.SmartlistDatabase;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.helpers.ImageStorageHelper;
import com.jalvefen.smartbip.android.helpers.ScancodesHelper;
import com.jalvefen.smartbip.android.helpers.SoundHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.Basket;
import com.jalvefen.smartbip.android.models.ShoppedItem;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCode;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCodesService;
import com.jalvefen.smartbip.android.services.debugcodes.impl.DebugDialogListener;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingServiceListener;
import com.jalvefen.smartbip.android.services.shopping.api.DataLogicCall;
import com.jalvefen.smartbip.android.services.shopping.api.DeleteCall;
import com.jalvefen.smartbip.android.services.shopping.api.StoreCall;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;
import com.jalvefen.smartbip.android.ui.widgets.Footer;
import com.jalvefen.smartbip.android.ui.widgets.PreviewFrameLayout;

import it.app3.android.libs.security.Security;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.List;

public class ShoppingScannerActivity extends AbstractScannerActivity {

    /**
     * Intent extra key; a true boolean under this key switches the activity into remove mode, so
     * scanned codes are deleted from the basket instead of stored.
     */
    public static final String Extra_RemoveProduct = "Extra_RemoveProduct";

    /**
     * Milliseconds that startScannerDelayed waits before calling startScan again after a handled
     * scan in multi-scan mode.
     */
    protected static final int SCANNER_START_DELAY_MS = 800;
    protected static final String TAG = ShoppingScannerActivity.class.getSimpleName();

    /**
     * When true, a successful store or non-emptying delete keeps the screen open: the footer is
     * refreshed, the item is queued for animation and the scanner restarts. When false, every
     * success finishes the activity. Only subclasses can set it, since nothing in this class
     * assigns it.
     */
    protected boolean multiScanEnabled;
    /**
     * Read once in onCreate from Extra_RemoveProduct; it decides both how the barcode and quantity
     * are prepared and whether the background thread calls delete or store.
     */
    protected boolean removeMode;

    /**
     * Taken from the service factory when the activity instance is built; its session holds the
     * basket that the footer, the delete check and the image cleanup all read.
     */
    protected final ShoppingService shoppingService = Manager.getServiceFactory()
            .getShoppingService();

    protected final DebugCodesService debugCodesService = Manager.getServiceFactory()
            .getDebugCodesService();

    protected Handler handler = new Handler();

    /**
     * Items from successful calls in multi-scan mode, newest at index 0, kept for animateAll to
     * display; entries are only ever added.
     */
    protected List<ShoppedItem> messages = new ArrayList<ShoppedItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and all setup run only when the security check does not deny permission;
        // otherwise no content view is set and the find-view calls below are skipped.
        if (!Security.permissionDenied(ShoppingScannerActivity.this)) {
            setContentView(R.layout.shop_scanner_activity);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // remove mode?
                if (extras.containsKey(Extra_RemoveProduct)) {
                    // The extra is read only when present, so an intent without it leaves
                    // removeMode false, which is add mode.
                    removeMode = extras.getBoolean(Extra_RemoveProduct);
                    if (removeMode) {
                        setUIRemoveMode();
                    }
                }
            }
            // setupFooter reads the basket from the shopping service session, so a session must
            // exist before this screen is created.
            setUpActionBar();
            setupFooter();
            setShoppingWelcomeText();
            setupUIForContinuousMode();
            setFooterImageListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the item count and price each time the activity comes back to the foreground, so
        // the footer matches the basket after other screens have changed it.
        setupFooter();
    }

    /**
     * Adds a close button on the left of the action bar that simply finishes the activity; a
     * layout without the action bar is skipped silently.
     */
    public void setUpActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        if (actionBar != null) {
            actionBar.createLeftButton(getString(R.string.close), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Override this when needed in sub-classes
     */
    protected void setShoppingWelcomeText() {
    }

    /**
     * Override this when needed in sub-classes
     */
    protected void setupUIForContinuousMode() {
    }

    public void setUIRemoveMode() {
        // Remove mode only swaps the help text; the rest of the screen is the same as in add mode.
        ViewHelper.setText(this, R.id.shop_scanner_shopping_item_help_textview,
                getString(R.string.shop_scanner_remove_shopping_item_help));

    }

    public void setupFooter() {
        // Shows the number of shopped items and the net price of the current session's basket,
        // formatted by FormatterHelper.
        Basket basket = shoppingService.getSession().getBasket();
        ViewHelper.setText(this, R.id.footer_amount_textview,
                FormatterHelper.formatAmount(this, basket.getShoppedItemsNumber()));
        ViewHelper.setText(this, R.id.footer_price_textview,
                FormatterHelper.formatPrice(this, basket.getNetPrice()));
    }

    @Override
    public void initCamera() {

        // In the emulator no camera is opened; the chosen debug code goes straight to
        // scanCodeFound with a null image, so no picture is saved for that item.
        if (MSSApplication.isRunningInEmulator()) {
            debugCodesService.showDebugDialogForBasket(this, new DebugDialogListener() {

                @Override
                public void OnDebugCodeSelected(DebugCode code) {
                    scanCodeFound(code.getBarcode(), null);
                }
            });
        } else {
            try {
                // The driver must be open on the surface holder before orientation is set and the
                // preview started.
                cameraService.openDriver(surfaceView.getHolder());
                cameraService.setDisplayOrientationClockwise();
                cameraService.startPreview();
                PreviewFrameLayout cameraPreview = (PreviewFrameLayout) findViewById(R.id.camera_preview);
                // The ratio is preview height over width because the display is rotated clockwise;
                // for a 640 by 480 preview it is 480 / 640 = 0.75. The cast to double keeps the
                // division from being truncated to 0.
                cameraPreview.setAspectRatio((double) cameraService.getCameraParameters().getPreviewHeight()
                        / cameraService.getCameraParameters().getPreviewWidth());
            } catch (Exception ex) {
                // Any failure is logged and swallowed, leaving the activity open without a working
                // preview.
                Log.w(TAG, "unexpected error initializating camera: " + ex.getMessage());
            }
        }
    }

    @Override
    public void initScanner() {
        barcodeScanner = barcodeScannerService.createScannerForShoppingItems();
        barcodeScanner.setListener(new BarcodeScannerListener() {

            @Override
            public void onBarcodeFound(Barcode barcode, final Bitmap image) {
                // Stopping first keeps a second barcode from being reported while the request for
                // this one is still running; scanning resumes only on paths that call startScan
                // again.
                barcodeScanner.stopScan();

                scanCodeFound(barcode, image);
            }
        });
    }

    protected void scanCodeFound(Barcode barcode, final Bitmap image) {
        // The scanner format is turned into the service's barcode type string before the item is
        // added or removed.
        addRemoveItem(barcode.getData(), ScancodesHelper.getBarcodeType(barcode.getFormat()), image,
                barcodeScanner);
    }

    protected void addRemoveItem(final String itemBarcode, final String itemBarcodeType,
            final Bitmap image, final BarcodeScanner barcodeScanner) {

        // Comes from the getQuantity hook, which returns 1 in this class.
        int requestedQuantity = getQuantity();

        String scanCode = null;
        // In remove mode the barcode is reduced to its scan code, and the quantity is multiplied
        // by the quantity encoded in the barcode. For example, getQuantity 1 times an encoded 3
        // deletes 3. In add mode the raw barcode is sent and the quantity stays getQuantity().
        if (removeMode) {
            scanCode = ScancodesHelper.extractScanCodeFromBarcode(itemBarcode, itemBarcodeType);
            requestedQuantity *= ScancodesHelper.extractQuantityFromBarcode(itemBarcode, itemBarcodeType);
        }
        // Stays null in add mode; it is only read by the delete branch on the background thread.
        final String barcode = scanCode;
        final int quantity = requestedQuantity;

        // The dialog is shown before the request starts and is dismissed in onSuccess and onError.
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));

        final ShoppingServiceListener listener = new ShoppingServiceListener() {

            // Set by onFreezeError so that a later onError on the same listener does not open a
            // second dialog; each call to addRemoveItem builds a new listener, so the flag never
            // carries over to the next scan.
            boolean errorManaged;

            @Override
            public void onSuccess(final DataLogicCall call) {
                // The service is called from a worker thread, so every callback posts its UI work
                // with runOnUiThread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                        SoundHelper.playSuccessSound(ShoppingScannerActivity.this);
                        ShoppedItem responseShoppedItem = null;
                        if (call instanceof StoreCall) {
                            StoreCall storeCall = (StoreCall) call;
                            // A store call flagged as closing ends the shopping: the shop lane is
                            // taken from the scanned barcode and saved before closeShopping, and
                            // the return skips the restart-or-finish step at the end.
                            if (storeCall.isCloseCall()) {
                                int shopLane = ScancodesHelper.extractShopLaneFromBarcode(itemBarcode);
                                Log.d(TAG, "found shop lane " + shopLane + " in barcode "
                                        + itemBarcode);
                                shoppingService.setShopLane(shopLane);
                                closeShopping();
                                return;
                            } else {
                                responseShoppedItem = storeCall.getShoppedItem();
                                if (image != null) {
                                    // The picture is saved under the item's scan code, which is
                                    // the same key deleteAllImagesOfBasket uses when the shopping
                                    // is closed.
                                    ImageStorageHelper.saveBitmap(getApplicationContext(),
                                            responseShoppedItem.getScanCode(), image);
                                }
                                // Every stored item is also written to the local history database.
                                storeItem(responseShoppedItem);
                                if (multiScanEnabled) {
                                    setupFooter();
                                    if (storeCall.getShoppedItem() != null) {
                                        animateMessage(storeCall.getShoppedItem());
                                    }
                                }
                            }
                        } else if (call instanceof DeleteCall) {
                            DeleteCall deleteCall = (DeleteCall) call;
                            // The basket is checked after the delete; if it is empty the activity
                            // finishes even in multi-scan mode.
                            if (shoppingService.getSession().getBasket().getShoppedItemsNumber() == 0) {
                                // no items left: back to basket
                                backToBasket();

                                return;
                            } else if (multiScanEnabled) {
                                setupFooter();
                                if (deleteCall.getShoppedItem() != null)
                                    animateMessage(deleteCall.getShoppedItem());
                            }
                        }

                        // This common ending is reached after a normal store or a delete that
                        // leaves items in the basket.
                        if (multiScanEnabled) {
                            startScannerDelayed(barcodeScanner);
                        } else {
                            backToBasket();
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMessage) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                        SoundHelper.playErrorSound(ShoppingScannerActivity.this);
                        if (!errorManaged) {
                            // The error dialog's button finishes the activity, so the scanner is
                            // not restarted after a failed add or remove.
                            DialogHelper.showDialog(ShoppingScannerActivity.this, errorMessage,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            backToBasket();
                                        }
                                    });
                        }
                    }
                });
            }

            @Override
            @SuppressWarnings("unused")
            public void onAlreadyShoppedWeightingBag(DataLogicCall call) {
                // does nothing...
            }

            @Override
            public void onFreezeError(final DataLogicCall call) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        errorManaged = true;
                        DialogHelper.showDialog(ShoppingScannerActivity.this,
                                getString(R.string.freeze_error), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (call.getBasket().getState() != Basket.State.Open) {
                                            closeShopping();
                                        }
                                    }
                                });
                    }
                });
            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {
                if (!removeMode) {
                    // Add mode sends the raw barcode, while remove mode sends the scan code
                    // extracted earlier together with the multiplied quantity.
                    shoppingService.store(itemBarcode, itemBarcodeType, quantity, listener);
                } else {
                    shoppingService.delete(barcode, itemBarcodeType, quantity, listener);
                }
            }
        }).start();
    }

    /**
     * Hook for the number of units per scan; in remove mode it is multiplied by the quantity
     * encoded in the barcode.
     */
    protected int getQuantity() {
        return 1;
    }

    private void backToBasket() {
        // Finishing returns to whichever activity started this one.
        finish();
    }

    private void closeShopping() {
        // Saved item pictures are deleted before the end-of-shopping screen opens, and this
        // activity finishes so that Back does not return to the scanner.
        deleteAllImagesOfBasket();
        startActivity(new Intent(this, Manager.getActivityFactory().getClassFor(
                ActivityFactory.ActivityType.EndShopping)));
        finish();
    }

    protected void deleteAllImagesOfBasket() {
        // A null list means no pictures are deleted.
        if (shoppingService.getShoppedItemReadonlyList() != null)
            for (ShoppedItem shoppedItem : shoppingService.getShoppedItemReadonlyList()) {
                ImageStorageHelper.deleteBitmap(getApplicationContext(),
                        shoppedItem.getScanCode());
            }
    }

    protected void storeItem(ShoppedItem shoppedItem) {
        // A database is opened for each item and closed right after the single save.
        SmartlistDatabase db = new SmartlistDatabase(this);
        db.open();
        db.saveHistoryItem(shoppedItem);
        db.close();
    }

    protected void animateMessage(ShoppedItem message) {
        // Inserting at index 0 keeps the newest item first for animateAll.
        messages.add(0, message);
        animateAll();
    }

    /**
     * Override this if needed
     */
    protected void animateAll() {
    }

    public void startScannerDelayed(final BarcodeScanner barcodeScanner) {
        // The new Handler posts to the looper of the calling thread; here that is the UI thread,
        // because it is called from inside runOnUiThread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                barcodeScanner.startScan();
            }
        }, SCANNER_START_DELAY_MS);
    }

    /**
     * Stores exactly one unit and, on success, opens the item detail screen in preview mode
     * instead of staying here. Unlike addRemoveItem, an error or a refused weighting-bag item
     * restarts the scanner. A close call still ends the shopping, as in addRemoveItem.
     */
    protected void requestShoppingItemPreview(final String itemBarcode, final String itemBarcodeType,
            final boolean specialPrice, final Bitmap image, final BarcodeScanner barcodeScanner) {
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
        final ShoppingServiceListener listener = new ShoppingServiceListener() {

            boolean errorManaged;

            @Override
            public void onSuccess(final DataLogicCall call) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                        SoundHelper.playSuccessSound(ShoppingScannerActivity.this);
                        // Only store is called on this listener, so the call is treated as a
                        // StoreCall.
                        StoreCall storeCall = (StoreCall) call;
                        if (storeCall.isCloseCall()) {
                            int shopLane = ScancodesHelper.extractShopLaneFromBarcode(itemBarcode);
                            Log.d(TAG, "found shop lane " + shopLane + " in barcode " + itemBarcode);
                            shoppingService.setShopLane(shopLane);
                            closeShopping();
                        } else {
                            if (image != null) {
                                ImageStorageHelper.saveBitmap(getApplicationContext(),
                                        storeCall.getShoppedItem().getScanCode(), image);
                            }
                            // The basket item count comes from the store call and is passed to the
                            // detail screen.
                            showShoppingItemPreview(storeCall.getShoppedItem(),
                                    storeCall.getShoppedItemsNumber(), specialPrice);
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMessage) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                        SoundHelper.playErrorSound(ShoppingScannerActivity.this);
                        if (!errorManaged) {
                            DialogHelper.showDialog(ShoppingScannerActivity.this, errorMessage,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            barcodeScanner.startScan();
                                        }
                                    });
                        }
                    }
                });
            }

            @Override
            public void onAlreadyShoppedWeightingBag(final DataLogicCall call) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        errorManaged = true;
                        DialogHelper.showDialog(ShoppingScannerActivity.this,
                                getString(R.string.already_shopped_weighting_bag_item),
                                getString(R.string.yes_delete), getString(R.string.no_keep),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            removeItem(itemBarcode, itemBarcodeType);
                                        } else {
                                            barcodeScanner.startScan();
                                        }
                                    }
                                });
                    }
                });
            }

            @Override
            public void onFreezeError(final DataLogicCall call) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The button closes the shopping only when the basket is no longer Open;
                        // otherwise the dialog closes and nothing else happens.
                        errorManaged = true;
                        DialogHelper.showDialog(ShoppingScannerActivity.this,
                                getString(R.string.freeze_error), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (call.getBasket().getState() != Basket.State.Open) {
                                            closeShopping();
                                        }
                                    }
                                });
                    }
                });
            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Always stores a single unit with the raw barcode, whatever getQuantity would
                // return.
                shoppingService.store(itemBarcode, itemBarcodeType, 1, listener);
            }
        }).start();
    }

    protected void showShoppingItemPreview(ShoppedItem item, int shoppedItemsNumber,
            boolean specialPrice) {
        // Passes the preview flag, the special-price flag, the item and the basket count as
        // extras, then finishes so that Back from the detail screen does not return to the
        // scanner.
        Intent intent = new Intent(this, Manager.getActivityFactory().getClassFor(
                ActivityFactory.ActivityType.ShoppingItemDetail));
        intent.putExtra("EXTRA_Preview_Boolean", true);
        intent.putExtra("EXTRA_SpecialPrice_Boolean", specialPrice);
        intent.putExtra("EXTRA_ShoppedItem", item);
        intent.putExtra("EXTRA_ShoppedItemsNumber", shoppedItemsNumber);
        startActivity(intent);
        finish();
    }

    /**
     * Deletes one unit using the raw barcode. On success it removes the picture stored under that
     * barcode and finishes; on error it only dismisses the progress dialog and leaves the scanner
     * stopped.
     */
    private void removeItem(final String barcode, final String barcodeType) {

        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));

        final ShoppingServiceListener removeListener = new ShoppingServiceListener() {

            @Override
            public void onSuccess(final DataLogicCall call) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                        ImageStorageHelper.deleteBitmap(ShoppingScannerActivity.this, barcode);
                        finish();
                    }
                });
            }

            @Override
            public void onError(final String errorMessage) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            @SuppressWarnings("unused")
            public void onAlreadyShoppedWeightingBag(DataLogicCall call) {
                // does nothing
            }

            @Override
            @SuppressWarnings("unused")
            public void onFreezeError(DataLogicCall call) {
                // does nothing

            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {
                shoppingService.delete(barcode, barcodeType, 1, removeListener);
            }
        }).start();
    }

    public void setFooterImageListener() {
        Footer footer = (Footer) findViewById(R.id.scanner_footer);
        if (footer != null) {
            // The footer's basket button closes the scanner, returning to the activity below it.
            footer.showBasketButton(true, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
