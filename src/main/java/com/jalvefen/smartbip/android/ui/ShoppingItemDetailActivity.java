/*
 * Shows the detail screen of one shopped item and lets the user change how many of it are in the
 * basket, sending only the change to the shopping service. onCreate reads the item and counts from
 * the intent extras and works out alreadyInBasket, then setupUi fills in the description, barcode,
 * price and amount. The plus and minus buttons and the number picker only change the displayed
 * amount. Confirming, cancelling or picking a number turns it into a signed delta:
 * storeOrDeleteCurrentItemForAmount runs a store (positive) or delete (otherwise) on a new thread
 * behind a progress dialog. Its listener then returns to the UI thread to close the screen or
 * refresh it.
 */
package com.jalvefen.smartbip.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.helpers.ImageStorageHelper;
import com.jalvefen.smartbip.android.helpers.ScancodesHelper;
import com.jalvefen.smartbip.android.helpers.SoundHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.ShoppedItem;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.services.shopping.ShoppingServiceListener;
import com.jalvefen.smartbip.android.services.shopping.api.DataLogicCall;
import com.jalvefen.smartbip.android.services.shopping.api.DeleteCall;
import com.jalvefen.smartbip.android.services.shopping.api.StoreCall;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;

import it.app3.android.libs.security.Security;

public class ShoppingItemDetailActivity extends Activity {

    /**
     * Intent extra keys read in onCreate: the serialized item, the count added by this scan, and
     * the preview and special-price flags.
     */
    public static final String EXTRA_ShoppedItem = "EXTRA_ShoppedItem";
    public static final String EXTRA_ShoppedItemsNumber = "EXTRA_ShoppedItemsNumber";
    public static final String EXTRA_Preview_Boolean = "EXTRA_Preview_Boolean";
    public static final String EXTRA_SpecialPrice_Boolean = "EXTRA_SpecialPrice_Boolean";

    /**
     * The service is taken from the Manager factory when the activity is constructed, before
     * onCreate runs.
     */
    protected ShoppingService shoppingService = Manager.getServiceFactory().getShoppingService();

    /**
     * Replaced by the item returned from each successful store or delete call, so later price and
     * barcode updates use the service's latest copy.
     */
    protected ShoppedItem shoppedItem;
    protected boolean preview;
    protected boolean specialPrice;
    protected int shoppedItemsNumber;
    protected int singleItemPoint;
    /**
     * Units of this item in the basket besides the ones this screen counts; the picker and delete
     * dialog compute their deltas relative to alreadyInBasket + 1.
     */
    protected int alreadyInBasket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and all state are set only when Security.permissionDenied returns false;
        // otherwise the activity stays without content.
        if (!Security.permissionDenied(this)) {
            setContentView(R.layout.shopping_item_detail_activity);

            Bundle extras = getIntent().getExtras();
            shoppedItem = (ShoppedItem) extras.getSerializable(EXTRA_ShoppedItem);
            shoppedItemsNumber = extras.getInt(EXTRA_ShoppedItemsNumber);
            // Example: the item has 5 elements in the basket and this scan added 2, so
            // alreadyInBasket is 3.
            alreadyInBasket = shoppedItem.getElementsNumber() - shoppedItemsNumber;
            // Division is guarded so a zero count gives 0 points per item; e.g. 30 current points
            // over 3 items gives 10.
            singleItemPoint = shoppedItemsNumber != 0 ? shoppingService.getSession().getBasket().getCurrentItemsPoints() / shoppedItemsNumber : 0;
            preview = extras.getBoolean(EXTRA_Preview_Boolean);
            specialPrice = extras.getBoolean(EXTRA_SpecialPrice_Boolean);
            // OR-assignment keeps a true extra and also sets the flag when the scan code matches
            // any mask in the price_scancodes array.
            specialPrice |= checkScanCodeForSpecialPriceScanCodes(shoppedItem.getScanCode());
            setupUi();
        }
    }

    protected void setupUi() {
        ViewHelper.setText(this, R.id.basket_detail_description_textview, shoppedItem.getDescription());
        // The "already in basket" line appears only in preview and only when other units exist;
        // e.g. alreadyInBasket 3 formats 3 into the string.
        if (preview && alreadyInBasket > 0) {
            ViewHelper.setVisible(this, R.id.basket_detail_siblings_textview, true);
            ViewHelper.setText(this, R.id.basket_detail_siblings_textview,
                    String.format(getString(R.string.already_in_basket), alreadyInBasket));
        } else {
            ViewHelper.setVisible(this, R.id.basket_detail_siblings_textview, false);
        }
        updateShoppedItemDetails(shoppedItem);

        // Initial amount comes from getAmount: the scanned count in preview, the item's total
        // elements otherwise.
        int initialAmount = getAmount();
        updateShoppedItemAmountAndPrice(shoppedItem, initialAmount);

        // Both button layouts are hidden, so the action bar's cancel button is the control set up
        // here.
        ViewHelper.setVisible(this, R.id.basket_detail_add_remove_layout, false);
        ViewHelper.setVisible(this, R.id.basket_detail_ok_cancel_layout, false);
        final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

        actionBar.createLeftButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelPreview();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // While this screen is visible, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onBackPressed() {
        // isShopDetailBackDisabled returns false, so back always behaves as the default.
        if (!isShopDetailBackDisabled()) {
            super.onBackPressed();
        }
    }

    /**
     * Both share buttons show the same confirm dialog with a null listener, so no further step
     * follows a choice here.
     */
    public void OnFacebookButtonClick(View v) {
        DialogHelper.showDialog(this, "Vuoi condividere questa offerta con i tuoi amici?", "Conferma", "Annulla",
                null);
    }

    public void OnTwitterButtonClick(View v) {
        DialogHelper.showDialog(this, "Vuoi condividere questa offerta con i tuoi amici?", "Conferma", "Annulla",
                null);
    }

    /**
     * Only the displayed amount and price change; nothing is sent until confirm. The cap of 99
     * matches the picker's maximum, and at the cap the error sound plays and the same amount is
     * redrawn.
     */
    public void onPlusButtonClick(View v) {
        int amount = readAmount();

        if (amount < 99) {
            amount++;
            SoundHelper.playAmountSound(this);
        } else
            SoundHelper.playErrorSound(this);

        updateShoppedItemAmountAndPrice(shoppedItem, amount);
    }

    /**
     * Floor is 1; reducing to zero goes through the picker or the delete buttons instead.
     */
    public void onMinusButtonClick(View v) {
        int amount = readAmount();

        if (amount > 1) {
            amount--;
            SoundHelper.playAmountSound(this);
        } else
            SoundHelper.playErrorSound(this);

        updateShoppedItemAmountAndPrice(shoppedItem, amount);
    }

    public void onEditAmountButtonClick(View v) {
        showAmountDialog();
    }

    /**
     * Sends the difference between the displayed amount and getAmount, then finishes.
     */
    public void onConfirmButtonClick(View v) {
        storeOrDeleteCurrentItem(true);
    }

    public void onCancelButtonClick(View v) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Negating getAmount removes exactly what the screen counted: the scanned
                    // units in preview, the whole item otherwise.
                    int amount = getAmount() * -1;
                    storeOrDeleteCurrentItemForAmount(amount, true);
                }
            }
        };

        if (preview)
            DialogHelper.showDialog(this, getString(R.string.confirm_cancel_store), getString(R.string.yes_cancel),
                    getString(R.string.no_continue), listener);
        else
            DialogHelper.showDialog(this, getString(R.string.confirm_delete_item), getString(R.string.yes_delete),
                    getString(R.string.no_keep), listener);
    }

    public void onAddItemButtonClick(View v) {
        finish();
    }

    /**
     * Special-price scan codes use the service's deleteTwoItems; other codes delete twice
     * getAmount, e.g. getAmount 1 gives -2, which becomes delete of 2.
     */
    public void onRemoveItemButtonClick(View v) {
        if (checkScanCodeForSpecialPriceScanCodes(shoppedItem.getScanCode()))
            deleteTwoShoppingItems();
        else
            storeOrDeleteCurrentItemForAmount(getAmount() * -2, true);
    }

    // ==============================================================================
    // private methods
    // ==============================================================================

    private boolean isShopDetailBackDisabled() {
        return false;
    }

    /**
     * Returns 0 when the amount view is missing or its text is not an integer.
     */
    private int readAmount() {
        int amount = 0;

        if (findViewById(R.id.basket_detail_amount_textview) != null) {
            try {
                amount = Integer.parseInt(((TextView) findViewById(R.id.basket_detail_amount_textview)).getText()
                        .toString());
            } catch (NumberFormatException e) {
            }
        }

        return amount;
    }

    /**
     * Yes deletes alreadyInBasket + 1 units (e.g. 3 already there deletes 4) and finishes; any
     * other choice reopens the number picker.
     */
    private void confirmDeleteDialog() {
        DialogHelper.showDialog(this, getString(R.string.delete_product_question), getString(R.string.yes_cancel),
                getString(R.string.no_keep), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            SoundHelper.playErrorSound(ShoppingItemDetailActivity.this);
                            storeOrDeleteCurrentItemForAmount(-(alreadyInBasket + 1), true);
                        } else
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    showAmountDialog();
                                }
                            });
                    }
                });
    }

    /**
     * Returns true at the first mask that matches; an empty mask array gives false.
     */
    private boolean checkScanCodeForSpecialPriceScanCodes(String scanCode) {
        String[] scanCodeMasks = getResources().getStringArray(R.array.price_scancodes);

        for (String scanCodeMask : scanCodeMasks) {
            if (ScancodesHelper.checkScanCodeForMask(scanCode, scanCodeMask)) {
                return true;
            }
        }

        return false;
    }

    /**
     * In preview, confirming rolls back the units this scan stored; outside preview the screen
     * simply closes.
     */
    private void cancelPreview() {
        if (preview) {
            DialogHelper.showDialog(this, getString(R.string.confirm_cancel_store), getString(R.string.ok),
                    getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Rollback storing if the user clicks
                                // cancel
                                int amount = getAmount() * -1;
                                storeOrDeleteCurrentItemForAmount(amount, true);
                            }
                        }
                    });
        } else {
            finish();
        }
    }

    protected int getAmount() {
        return preview ? shoppedItemsNumber : shoppedItem.getElementsNumber();
    }

    /**
     * The progress dialog is shown before the worker thread starts and is dismissed by the success
     * and error callbacks. Those callbacks post their work through runOnUiThread before touching
     * views or the dialog.
     */
    private void storeOrDeleteCurrentItemForAmount(final int amount, final boolean finishOnEnd) {
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));

        final ShoppingServiceListener listener = new ShoppingServiceListener() {
            @Override
            public void onSuccess(final DataLogicCall call) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();

                        if (call instanceof StoreCall) {
                            // The item carried by the finished call replaces the current one, so
                            // refreshed views show the service's values.
                            shoppedItem = ((StoreCall) call).getShoppedItem();
                        } else if (call instanceof DeleteCall) {
                            shoppedItem = ((DeleteCall) call).getShoppedItem();
                        }

                        if (finishOnEnd) {
                            finish();
                        } else {
                            updateShoppedItemDetails(shoppedItem);
                            // The display uses the old alreadyInBasket before it is updated.
                            // Example: alreadyInBasket 2, user picks 5, amount is 2; display shows
                            // 2+2+1=5, then alreadyInBasket becomes 4.
                            updateShoppedItemAmountAndPrice(shoppedItem, amount + alreadyInBasket + 1);
                            alreadyInBasket += amount;
                        }
                    }
                });
            }

            @Override
            public void onFreezeError(DataLogicCall call) {
            }

            @Override
            public void onAlreadyShoppedWeightingBag(DataLogicCall call) {
            }

            @Override
            public void onError(final String errorMessage) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();

                        // On error the error sound plays and the message is shown; any button in
                        // that dialog closes the screen.
                        SoundHelper.playErrorSound(ShoppingItemDetailActivity.this);
                        DialogHelper.showDialog(ShoppingItemDetailActivity.this, errorMessage,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        finish();
                                    }
                                });
                    }
                });
            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Positive amounts store that many units; zero or negative amounts delete -amount
                // units.
                if (amount > 0)
                    shoppingService.store(shoppedItem.getScanCode(), null, amount, listener);
                else
                    shoppingService.delete(shoppedItem.getScanCode(), null, -amount, listener);
            }
        }).start();

    }

    /**
     * Price shown is the item's gross price multiplied by the amount, formatted without the euro
     * sign; the amount text is what readAmount parses back later.
     */
    protected void updateShoppedItemAmountAndPrice(ShoppedItem shoppedItem, int amount) {
        ViewHelper.setText(this, R.id.basket_detail_price_textview,
                FormatterHelper.formatPriceNoEuro(this, shoppedItem.getItemGrossPrice() * amount));
        ViewHelper.setText(this, R.id.basket_detail_amount_textview, Integer.toString(amount));
    }

    private void storeOrDeleteCurrentItem(final boolean finishOnEnd) {
        // Example: displayed 4 with getAmount 2 stores 2; displayed 1 with getAmount 2 deletes 1.
        int amount = readAmount() - getAmount();

        // A zero delta makes no service call and only finishes when asked to.
        if (amount == 0) {
            if (finishOnEnd)
                finish();
        } else
            storeOrDeleteCurrentItemForAmount(amount, finishOnEnd);
    }

    protected void updateShoppedItemDetails(ShoppedItem shoppedItem) {
        // The barcode image is loaded from storage by scan code, only when the layout contains its
        // view.
        if (ViewHelper.has(this, R.id.basket_detail_barcode_imageview)) {
            Bitmap bitmap = ImageStorageHelper.loadBitmap(getApplicationContext(), shoppedItem.getScanCode());
            ImageView barcodeImage = (ImageView) findViewById(R.id.basket_detail_barcode_imageview);
            barcodeImage.setImageBitmap(bitmap);
        }

        // Label reads cancel in preview and delete otherwise, matching the two dialogs in
        // onCancelButtonClick.
        ViewHelper.setText(this, R.id.basket_detail_cancel_button,
                preview ? getString(R.string.cancel) : getString(R.string.delete));
        // Remove button is visible when alreadyInBasket is at least the scanned count, e.g. 3
        // against 2; otherwise invisible but still taking space.
        ViewHelper.setVisibility(this, R.id.basket_detail_remove_item_button, alreadyInBasket >= shoppedItemsNumber ? View.VISIBLE
                : View.INVISIBLE);
    }

    /* DIALOGS */
    private void showAmountDialog() {
        // Picker ranges 0 to 99 and starts from the displayed amount; 0 leads to the delete
        // confirmation instead of a delta.
        DialogHelper.showNumberPickerDialog(this, 0, 99, readAmount(), getString(R.string.edit_amount),
                getString(R.string.ok), getString(R.string.cancel), new DialogHelper.NumberPickerListener() {
                    @Override
                    public void onNumberSelected(int value) {
                        if (value == 0)
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    confirmDeleteDialog();
                                }
                            });
                        else {
                            SoundHelper.playSuccessSound(ShoppingItemDetailActivity.this);
                            // Delta is relative to alreadyInBasket + 1, e.g. alreadyInBasket 2 and
                            // pick 5 stores 2; the screen stays open and refreshes.
                            storeOrDeleteCurrentItemForAmount(value - alreadyInBasket - 1, false);
                        }
                    }
                });

    }

    /**
     * Same threading and progress dialog pattern as the single-item path, but success always
     * finishes and the error path plays no sound.
     */
    private void deleteTwoShoppingItems() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));

        final ShoppingServiceListener listener = new ShoppingServiceListener() {
            @Override
            public void onSuccess(DataLogicCall call) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        finish();
                    }
                });
            }

            @Override
            public void onFreezeError(DataLogicCall call) {
            }

            @Override
            public void onAlreadyShoppedWeightingBag(DataLogicCall call) {
            }

            @Override
            public void onError(final String errorMessage) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        DialogHelper.showDialog(ShoppingItemDetailActivity.this, errorMessage,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        finish();
                                    }
                                });
                    }
                });
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Arguments passed here are the scan code, null and -1.
                shoppingService.deleteTwoItems(shoppedItem.getScanCode(), null, -1, listener);
            }
        }).start();

    }

}
