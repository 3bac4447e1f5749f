/*
 * Turns shop, promo, advice and flyer model data into display text and Android views for the shop
 * screens. Distance text depends on the last fix from LocationHelper. Address and summary text is
 * built by filling string resource patterns, and most of it is parsed with Html.fromHtml. The
 * inflate methods post their work to the target layout so it runs once the layout has a measured
 * width, then inflate one child view per item and append it. In the services grid, rows past the
 * second are hidden behind a "show more" view. Discount methods choose labels and text from a
 * discount type code: 1 percent, 2 euro amount, 3 points, and in one method 4 plain price.
 */
package com.jalvefen.smartbip.android.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.Promo;
import com.jalvefen.smartbip.android.models.shop.Opening;
import com.jalvefen.smartbip.android.models.shop.Shop;
import com.jalvefen.smartbip.android.models.shop.ShopAdvice;
import com.jalvefen.smartbip.android.models.shop.ShopFunction;
import com.jalvefen.smartbip.android.models.wishlist.Flyer;
import com.jalvefen.smartbip.android.models.wishlist.WishlistPromoItem;
import com.jalvefen.smartbip.android.services.wishlist.PromoToWishlistItemConverter;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.jalvefen.smartbip.android.ui.widgets.OutlineTextView;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShopHelper
{
    protected static final String TAG = ShopHelper.class.getSimpleName();

    /**
     * Cell width in dp for one service. It sets how many services fit in a row, and it is also the
     * divisor that scales a service's title offset.
     */
    protected static final int FUNCTION_MAX_WIDTH_DP = 84;
    /**
     * Horizontal margin in dp on each side of a service row. It is subtracted twice from the
     * layout width when cells are sized.
     */
    protected static final int FUNCTION_BORDER_DP = 6;

    /**
     * Returns the distance in metres, or 0 when no last location is known, so 0 does not tell "no
     * fix" apart from "at the shop".
     */
    public static double getDistanceFromHere(Shop shop)
    {
        Location lastLocation = LocationHelper.get().getLastLocation();

        return lastLocation == null ? 0 : lastLocation.distanceTo(getLocation(shop));
    }

    /**
     * Only latitude and longitude are set, which is all that distanceTo needs.
     */
    public static Location getLocation(Shop shop)
    {
        Location location = new Location("network");
        location.setLatitude(shop.getLatitude());
        location.setLongitude(shop.getLongitude());

        return location;
    }

    /**
     * Returns an empty string when there is no last location, so callers that embed this text get
     * a blank slot.
     */
    public static String getPosition(Shop shop, Context context)
    {
        String result = "";

        Location lastLocation = LocationHelper.get().getLastLocation();
        Location shopLocation = getLocation(shop);

        if (lastLocation != null && shopLocation != null)
        {
            float distance = lastLocation.distanceTo(shopLocation);
            // Below 1000 m the raw metre value goes to the metre pattern. Otherwise it is divided
            // by 1000: 2500 m is passed as 2.5 to the km pattern. Rounding is left to the format
            // strings.
            if (distance < 1000)
                result = String
                        .format(context.getString(R.string.shop_format_distance_meter),
                                distance);
            else
                result = String.format(
                        context.getString(R.string.shop_format_distance_km),
                        distance / 1000f);
        }

        return result;
    }

    /**
     * Fills the address pattern in this fixed order: address, postal code, city, province, phone.
     * The order must match the resource placeholders.
     */
    public static String getCompleteAddress(Shop shop, Context context)
    {
        return String.format(
                context.getString(R.string.shop_complete_address),
                shop.getAddress(),
                shop.getCap(),
                shop.getCity(),
                shop.getProvince(),
                shop.getPhone());

    }

    /**
     * Same arguments as the plain version, but the result is parsed as HTML, so markup in the
     * resource pattern is rendered.
     */
    public static Spanned getCompleteAddressHtml(Shop shop, Context context)
    {
        return Html.fromHtml(String.format(
                context.getString(R.string.shop_complete_address),
                shop.getAddress(),
                shop.getCap(),
                shop.getCity(),
                shop.getProvince(),
                shop.getPhone()));
    }

    /**
     * The plain-text address and the distance text, which may be empty, are inserted into the HTML
     * pattern before it is parsed. Any markup characters in shop data are therefore parsed as HTML
     * too.
     */
    public static Spanned getCompleteDataHTML(Shop shop, Context context)
    {
        return Html.fromHtml(String.format(
                context.getString(R.string.shop_complete_data_html),
                shop.getName(),
                getPosition(shop, context),
                getCompleteAddress(shop, context),
                shop.getOpeningMessage()));
    }

    /**
     * Identical to getCompleteDataHTML except for the resource pattern, which must take the same
     * four arguments in the same order.
     */
    public static Spanned getCompleteDataFavoriteHTML(Shop shop, Context context)
    {
        return Html.fromHtml(String.format(
                context.getString(R.string.shop_complete_data_favorite_html),
                shop.getName(),
                getPosition(shop, context),
                getCompleteAddress(shop, context),
                shop.getOpeningMessage()));
    }

    /**
     * The city fills two slots: first upper-cased with the default locale, then as stored.
     */
    public static String getMarkerAddress(Shop shop, Context context)
    {
        return String.format(
                context.getString(R.string.shop_marker_address),
                shop.getCity().toUpperCase(Locale.getDefault()),
                shop.getAddress(),
                shop.getCity(),
                shop.getProvince());
    }

    /**
     * Each opening of the requested type becomes a bold title line followed by its hours. Entries
     * are joined with an extra break, so they are separated by a blank line. With no matching
     * openings the result is an empty Spanned.
     */
    public static Spanned getOpeningHTML(Shop shop, Opening.Type type)
    {
        List<String> list = new ArrayList<String>();

        for (Opening opening : shop.getOpenings())
        {
            if (opening.getType() == type)
                list.add(String.format("<b>%s</b><br>%s<br>",
                        opening.getTitle(),
                        opening.getHours()));
        }

        return Html.fromHtml(TextUtils.join("<br>", list));
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero. For example, 84 dp
     * at density 2.0 gives 168 px.
     */
    private static int DP2Px(int targetDP, Context context)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                targetDP, context.getResources().getDisplayMetrics());
    }

    /**
     * A null row is ignored. This lets the row loop call it before the first row exists, and lets
     * an empty service list add nothing. Each row spans the width with the border margin on the
     * left and right.
     */
    private static void addLayout(LinearLayout layout,
                                  LinearLayout baseLayout,
                                  Context context)
    {
        if (layout != null)
        {
            LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.setMargins(DP2Px(FUNCTION_BORDER_DP, context), 0,
                    DP2Px(FUNCTION_BORDER_DP, context), 0);
            baseLayout.addView(layout, params);
        }
    }

    /**
     * The count parameter is the number of services, not rows. Hidden services are that count
     * minus two full rows.
     */
    private static void addShowMoreServicesLayout(
            LinearLayout baseLayout,
            Context context,
            final List<LinearLayout> servicesRows,
            int servicesRowsSize,
            int servicesPerRow)
    {
        // With two rows or fewer nothing is hidden and no "show more" view is added.
        if (servicesRows.size() > 2)
        {
            for (int i = 2; i < servicesRows.size(); i++)
            {
                servicesRows.get(i).setVisibility(View.GONE);
            }

            View showMoreServicesView = LayoutInflater.from(context).inflate(R.layout.shop_function_loadmore, null);
            TextView showMoreServicesTextView = (TextView) showMoreServicesView
                    .findViewById(R.id.shop_function_loadmore);
            // Example: 11 services at 4 per row make 3 rows, so the third row is hidden and the
            // label receives 11 - 8 = 3.
            showMoreServicesTextView.setText(context.getString(R.string.shop_function_loadmore, servicesRowsSize - (servicesPerRow * 2)));

            LayoutParams loadMoreParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            loadMoreParams.gravity = Gravity.RIGHT;

            baseLayout.addView(showMoreServicesView, loadMoreParams);

            // The listener keeps the row list. One tap shows every row and removes the "show more"
            // view itself from view.
            showMoreServicesView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    for (LinearLayout serviceRow : servicesRows)
                    {
                        serviceRow.setVisibility(View.VISIBLE);
                    }

                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Posting defers the work until baseLayout has been laid out. Before that its measured width
     * is 0, and every row would collapse to one service.
     */
    public static void inflateServicesIntoLayout(
            final List<ShopFunction> services,
            final LinearLayout baseLayout,
            final Context context)
    {
        baseLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                final List<LinearLayout> servicesRows = new ArrayList<LinearLayout>();
                LinearLayout serviceLinearLayout = null;

                // Example: a 720 px width with 168 px cells gives 4 per row. A layout narrower
                // than one cell gives 0, which is raised to 1 to avoid dividing by zero below.
                int servicesPerRow = baseLayout.getMeasuredWidth() / DP2Px(FUNCTION_MAX_WIDTH_DP, context);
                if (servicesPerRow < 1)
                    servicesPerRow = 1;

                // Square cell side. At density 2.0 the border is 12 px, so (720 - 24) / 4 = 174
                // px.
                int imageSize = (baseLayout.getMeasuredWidth() - DP2Px(FUNCTION_BORDER_DP, context) * 2) / servicesPerRow;

                for (int i = 0; i < services.size(); i++)
                {
                    // A new row starts at every multiple of servicesPerRow, and the finished
                    // previous row is attached first. Rows enter servicesRows as they are created,
                    // so the list matches the order in which they are attached.
                    if (i % servicesPerRow == 0)
                    {
                        addLayout(serviceLinearLayout, baseLayout, context);
                        serviceLinearLayout = new LinearLayout(context);
                        servicesRows.add(serviceLinearLayout);
                    }

                    final ShopFunction service = services.get(i);

                    View viewToInflate = LayoutInflater.from(context).inflate(R.layout.shop_function, null);

                    ImageView imageView = (ImageView) viewToInflate.findViewById(R.id.shop_function_imageview);
                    // The drawable is looked up by name from the service's image key. When no
                    // drawable has that name, getIdentifier returns 0.
                    imageView.setImageResource(context.getResources().getIdentifier("function_" + service.getImage(), "drawable", context.getPackageName()));

                    final TextView titleTextView = (TextView) viewToInflate.findViewById(R.id.shop_function_title_textview);
                    // A positive top value means the service shows its extra text as a title, with
                    // its own font size. Otherwise the title is hidden.
                    if (service.getTop() > 0)
                    {
                        titleTextView.setTextSize(service.getFontSize());
                        titleTextView.setText(service.getExtra());
                        titleTextView.setVisibility(View.VISIBLE);

                        // A second post waits until the title has been measured. Its width divided
                        // by the 84 dp constant scales the offset. For example, width 168 and top
                        // 10 give a scale of 2.0 and a 20 px top padding.
                        titleTextView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                double actualWidth = titleTextView.getMeasuredWidth();
                                double px = actualWidth / FUNCTION_MAX_WIDTH_DP;

                                int top = (int) (service.getTop() * px);
                                titleTextView.setPadding(0, top, 0, 0);
                            }
                        });


                    } else
                    {
                        titleTextView.setVisibility(View.GONE);
                    }

                    // Non-null whenever the loop runs, because index 0 always creates the first
                    // row.
                    if (serviceLinearLayout != null)
                        serviceLinearLayout.addView(viewToInflate, new LayoutParams(imageSize, imageSize));
                }

                // Attaches the last row, which may be partly filled and is not attached inside the
                // loop.
                addLayout(serviceLinearLayout, baseLayout, context);
                addShowMoreServicesLayout(baseLayout, context, servicesRows, services.size(), servicesPerRow);
            }
        });
    }

    /**
     * Appends one page of advices starting at offset, at most limit of them. Each one has an 8 dp
     * bottom margin.
     */
    public static void inflateAdvicesIntoLayout(
            final List<ShopAdvice> advices,
            final LinearLayout baseLayout,
            final Context context,
            final Picasso picasso,
            final int offset,
            final int limit)
    {
        baseLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Example with 10 advices: offset 4 and limit 3 give an end of 7, so items 4 to 6
                // are added. Limit 10 exceeds the 6 remaining, so the end is 10. When offset is at
                // or past the end and limit is non-negative, nothing is added.
                int l = limit < advices.size() - offset ? offset + limit : advices.size();

                for (int i = offset; i < l; i++)
                {
                    final ShopAdvice advice = advices.get(i);

                    final View viewToInflate = LayoutInflater.from(context).inflate(R.layout.shop_advice, null);

                    ImageView adviceImage = (ImageView) viewToInflate.findViewById(R.id.shop_advice_image);
                    // The image is only loaded for a non-empty URL. Otherwise the layout's default
                    // image stays.
                    if (!TextUtils.isEmpty(advice.getImageUrl()))
                        picasso.load(advice.getImageUrl()).into(adviceImage);

                    // Tapping the image shows or hides this advice's detail section.
                    adviceImage.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            View detail = viewToInflate.findViewById(R.id.shop_advice_detail_layout);
                            detail.setVisibility(detail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                    });

                    TextView title = (TextView) viewToInflate.findViewById(R.id.shop_advice_title);
                    title.setText(advice.getTitle());

                    TextView subtitle = (TextView) viewToInflate.findViewById(R.id.shop_advice_subtitle);
                    subtitle.setText(advice.getSubtitle());

                    TextView content = (TextView) viewToInflate.findViewById(R.id.shop_advice_content);
                    content.setText(Html.fromHtml(advice.getContent()));

                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    float dp8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    // Only the bottom margin changes. The other margins keep the values of the
                    // fresh params.
                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, Math.round(dp8));

                    baseLayout.addView(viewToInflate, params);
                }
            }
        });
    }

    /**
     * Appends every flyer as a row with an 8 dp bottom margin. Tapping a row opens the flyer
     * detail screen for it.
     */
    public static void inflateLeafletsIntoLayout(
            final List<Flyer> flyers,
            final LinearLayout baseLayout,
            final Context context,
            final Picasso picasso)
    {
        baseLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (final Flyer flyer : flyers)
                {
                    View convertView = LayoutInflater.from(context).inflate(R.layout.flyer_row, null);

                    ImageView imageView = (ImageView) convertView.findViewById(R.id.flyer_cover_imageview);
                    if (!TextUtils.isEmpty(flyer.getUrlCover()))
                    {
                        picasso.load(flyer.getUrlCover()).into(imageView);
                    }

                    TextView firstLineTextView = (TextView) convertView.findViewById(R.id.flyer_title_textview);
                    firstLineTextView.setText(flyer.getName());

                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    float dp8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, Math.round(dp8));

                    baseLayout.addView(convertView, params);

                    convertView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The activity class comes from the factory. The flyer id is passed
                            // under the "ExtraFlyerId" key, which the detail screen must read.
                            Intent flyerDetailIntent = new Intent(context, Manager.getActivityFactory().getClassFor(
                                    ActivityFactory.ActivityType.FlyerDetail));
                            flyerDetailIntent.putExtra("ExtraFlyerId", flyer.getId());
                            context.startActivity(flyerDetailIntent);
                        }
                    });
                }
            }
        });
    }

    /**
     * The unit comes before the formatted number, separated by one space.
     */
    public static Spanned formatPrice(BigDecimal price, String unit)
    {
        // The unit goes through Html.fromHtml, so an entity such as "&euro;" becomes its
        // character.
        return Html.fromHtml(unit + " " + ConverterHelper.formatDecimal(price));
    }

    public static String formatDiscountPercentPrice(int discount)
    {
        return discount + "%";
    }

    public static String formatDiscountPointPrice(int discount)
    {
        // The suffix is fixed text and not taken from resources.
        return discount + " punti";
    }

    /**
     * Concatenating the Spanned uses its plain text, so the euro entity is already the € character
     * and any styling is lost.
     */
    public static String formatDiscountEuroPrice(BigDecimal price)
    {
        return formatPrice(price, "&euro;") + " Sconto";
    }

    /**
     * Converts the promo to a wishlist item and applies the same layout rules.
     */
    public static void setDiscountLayoutPromo(Context context,
                                              final OutlineTextView textView,
                                              final ImageView imageTypeDiscount,
                                              final ImageView imageTypeNectar,
                                              Promo promo)
    {
        ShopHelper.setDiscountLayoutPromo(context,
                textView,
                imageTypeDiscount,
                imageTypeNectar,
                PromoToWishlistItemConverter.convert(promo));
    }

    /**
     * A non-zero nectar value selects purple text and the nectar label. Otherwise the text is red
     * and that label is cleared.
     */
    public static void setDiscountLayoutPromo(Context context,
                                              final OutlineTextView textView,
                                              final ImageView imageTypeDiscount,
                                              final ImageView imageTypeNectar,
                                              WishlistPromoItem promo)
    {
        boolean isNectarPrice = promo.getNectar() != 0;
        textView.setTextColor(isNectarPrice ? context.getResources().getColor(R.color.price_purple)
                : context.getResources().getColor(R.color.price_red));

        // The shadow is reset before the switch so a view that earlier showed a type 4 price does
        // not keep its yellow outline.
        textView.setShadowLayer(10, 0, 0, android.R.color.transparent);

        imageTypeNectar.setImageResource(isNectarPrice ? R.drawable.label_promo_type_nectar : android.R.color.transparent);

        // Type 3 forces the nectar label even when the nectar value is 0. Unknown types clear both
        // the discount label and the text.
        switch (promo.getDiscountType())
        {
            case 1:
                imageTypeDiscount.setImageResource(R.drawable.label_promo_type_discount);
                textView.setText(formatDiscountPercentPrice(promo.getDiscountPercent()));
                break;

            case 2:
                imageTypeDiscount.setImageResource(R.drawable.label_promo_type_discount);
                textView.setText(formatDiscountEuroPrice(promo.getDiscountEuro()));
                break;

            case 3:
                imageTypeNectar.setImageResource(R.drawable.label_promo_type_nectar);
                imageTypeDiscount.setImageResource(android.R.color.transparent);
                textView.setText(formatDiscountPointPrice(promo.getDiscountPoints()));
                break;

            case 4:
                imageTypeDiscount.setImageResource(android.R.color.transparent);
                textView.setText(formatPrice(promo.getPrice(), promo.getPriceUnit()));
                textView.setShadowLayer(10, 0, 0, context.getResources().getColor(R.color.price_outline_yellow));
                break;

            default:
                imageTypeDiscount.setImageResource(android.R.color.transparent);
                textView.setText("");
                break;
        }
    }

    /**
     * Banner type 1 asks for confirmation and then opens the advice's mobile content URL in an
     * external viewer. This branch requires context to be an Activity. Any other banner type opens
     * the advice detail fragment, and then context must be a HomeSlidingMenuActivity, or the cast
     * throws ClassCastException.
     */
    public static void showShopAdviceDetail(final Context context,
                                            final ShopAdvice item)
    {
        if (item.getBannerType() == 1)
        {
            DialogHelper.showDialog((Activity) context,
                    context.getString(R.string.shop_advice_external_browser_message),
                    context.getString(R.string.confirm),
                    context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Only the confirm button opens the URL. Cancel starts nothing.
                            if (which == DialogInterface.BUTTON_POSITIVE)
                            {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(item.getContentMobile()));
                                context.startActivity(i);
                            }
                        }
                    });

        } else
        {

            Bundle extra = new Bundle();

            // Content type 2 opens the detail as news. Every other content type opens it as a tip.
            if (item.getContentType() == 2)
            {
                extra.putSerializable("ExtraAdviceType",
                        ShopAdvice.Type.NEWS);
            } else
            {
                extra.putSerializable("ExtraAdviceType",
                        ShopAdvice.Type.TIP);
            }

            extra.putSerializable("ExtraIdAdviceInt", item.getContentId());

            ((HomeSlidingMenuActivity) context).switchContent(
                    Manager.getActivityFactory().getFragmentFor(ActivityFactory.ActivityType.AdviceDetailFragment, extra),
                    2);
        }
    }

    /**
     * Inflates the discount badge for type 1, 2 or 3. Any other type returns null, so callers must
     * check the result.
     */
    public static View prepareTuaDiscountView(Context context,
                                              WishlistPromoItem item)
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View retval = null;
        switch (item.getDiscountType())
        {
            case 1:
                retval = inflater.inflate(R.layout.tua_discount_percent, null);
                TextView ptv = (TextView) retval.findViewById(R.id.texview);
                // The percent value is shown with a leading minus sign.
                ptv.setText("-" + Integer.toString(item.getDiscountPercent()));
                break;

            case 2:
                retval = inflater.inflate(R.layout.tua_discount_euro, null);
                TextView integerPartTV = (TextView) retval.findViewById(R.id.integer_part);
                TextView decimalPartTV = (TextView) retval.findViewById(R.id.decimal_part);

                // The amount is split into integer and two-digit decimal parts. For example, 1.5
                // shows "1," and "50", 2 shows "2," and "00", and 1.255 shows "1," and "25",
                // truncated rather than rounded.
                String priceString = item.getDiscountEuro().toString();
                priceString = priceString.replace(',', '.');
                int commaIndex = priceString.indexOf(".");
                if (commaIndex == -1)
                {
                    integerPartTV.setText(priceString + ",");
                    decimalPartTV.setText("00");
                } else
                {
                    integerPartTV.setText(priceString.substring(0, commaIndex) + ",");
                    decimalPartTV.setText((priceString.substring(commaIndex + 1) + "00").substring(0, 2));
                }
                break;

            case 3:
                retval = inflater.inflate(R.layout.tua_discount_points, null);
                TextView pointTV = (TextView) retval.findViewById(R.id.tua_points_textview);
                pointTV.setText(Integer.toString(item.getDiscountPoints()));
                break;
        }

        return retval;
    }

}
