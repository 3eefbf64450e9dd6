/*
 * Builds the rows of a category list. Each CategoryEntry becomes either a native ad row or a topic
 * row showing a title, a translation, a thumbnail and a five-star rating. getView checks the entry
 * type. For an ad it inflates the ad layout, registers the asset views through ViewHolderAdmob and
 * fills them in populateNativeAdView; for anything else it hands off to initContent. Both kinds of
 * row take a background image and title color from the row position, so ads follow the same
 * ten-step visual cycle as topics. Tapping a topic row starts VocabActivity with that entry
 * attached.
 */
package com.jalnotia.learnenglish.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalnotia.englishvocabulary.R;
import com.jalnotia.learnenglish.MainActivity;
import com.jalnotia.learnenglish.VocabActivity;
import com.jalnotia.learnenglish.common.Def;
import com.jalnotia.learnenglish.common.Util;
import com.jalnotia.learnenglish.control.ReferenceControl;
import com.jalnotia.learnenglish.entry.CategoryEntry;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Objects;

public class CategoryAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Backing list read by every adapter method; it holds the caller's list by reference, so
     * changes to that list appear on the next redraw.
     */
    ArrayList<CategoryEntry> entries;

    /**
     * Replaces only the list reference and does not notify the list view, so the caller has to
     * call notifyDataSetChanged afterwards for rows to refresh.
     */
    public void setData(ArrayList<CategoryEntry> arrayList) {
        this.entries = arrayList;
    }

    public CategoryAdapter(Context context, ArrayList<CategoryEntry> arrayList) {
        this.mContext = context;
        this.entries = arrayList;
    }


    @Override
    public int getCount() {
        // Throws a NullPointerException if a null list was supplied, since size is called on the
        // field directly.
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the entry's own id rather than its position in the list.
        return entries.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryEntry entry = entries.get(position);
        // Type 140 marks a native ad entry
        if (entry.getType() == Def.UNIFIED_NATIVE_AD_VIEW_TYPE) {
            // A new ad layout is inflated with no parent on every call, and the convertView passed
            // in is not reused.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_ad_unified, null);
            ViewHolderAdmob viewHolder = new ViewHolderAdmob(convertView);
            // The ViewHolderAdmob constructor must run before this call, because
            // populateNativeAdView reads the registered asset views back and rejects any that are
            // null.
            populateNativeAdView(entry.getUnifiedNativeAd(), viewHolder.getAdView());
            ImageView imgtheme = convertView.findViewById(R.id.img_theme);
            // The ad row gets the same position-based background and headline color a topic row
            // would get at that position, so it blends into the cycle.
            setBackgroundCategory(position, imgtheme);
            TextView tv_title = convertView.findViewById(R.id.ad_headline);
            setTitleColor(position, tv_title);
            return convertView;
        }
        // Every entry type other than the ad type is drawn as a topic row.
        return initContent(entry, position);
    }

    private View initContent(CategoryEntry entry, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the layout parameters declared on the XML root are
        // not applied to the returned row.
        View convertView = inflater.inflate(R.layout.item_category, null);

        ViewHolder holder = new ViewHolder();
        holder.itemCategory = convertView.findViewById(R.id.item_general);
        holder.tvTitle = convertView.findViewById(R.id.tv_title);
        holder.tvTranslate = convertView.findViewById(R.id.tv_translate);
        holder.imgCategory = convertView.findViewById(R.id.img_category);
        holder.imgtheme = convertView.findViewById(R.id.img_theme);
        holder.imgStar1 = convertView.findViewById(R.id.img_star1);
        holder.imgStar2 = convertView.findViewById(R.id.img_star2);
        holder.imgStar3 = convertView.findViewById(R.id.img_star3);
        holder.imgStar4 = convertView.findViewById(R.id.img_star4);
        holder.imgStar5 = convertView.findViewById(R.id.img_star5);
        convertView.setTag(holder);

        setBackgroundCategory(position, holder.imgtheme);
        setTitleColor(position, holder.tvTitle);

        holder.tvTitle.setText(entry.getTitle());
        holder.tvTranslate.setText(entry.getTranslate());
        // The local drawable, found by thumbnail name through Util.getImageId, is set first so the
        // row still shows an image if the remote load below fails.
        holder.imgCategory.setImageResource(Util.getImageId(mContext, entry.getThumbnai()));

        // Attempts a remote icon load into the same ImageView using the same thumbnail name; any
        // exception is swallowed and the local image stays in place.
        try {
            MainActivity.mDisplayImage("http://203.0.113.10/generalgkfgkhjfkfkjgkfjgkgjkeiei/imagetopic/ic_"
                    + entry.getThumbnai() + ".png", holder.imgCategory);
        } catch (Exception e) {}


        // Star values 1 to 5 light that many stars from the left, and any other value, such as 0
        // or 6, falls to default with all five off. For example, 3 gives on, on, on, off, off.
        switch (entry.getStar()) {
            case 1:
                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 2:
                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 3:
                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 4:
                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
            case 5:
                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_on);
                break;
            default:
                holder.imgStar1.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar2.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(com.mivavo.library.R.drawable.ic_star_off);
                break;
        }

        // The lambda captures this row's entry, so a tap opens the entry the row was built for
        // even if the list changes later.
        holder.itemCategory.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, VocabActivity.class);
            // Putting the entry object into the Intent requires CategoryEntry to be Serializable
            // or Parcelable, and the receiving activity has to read it back under this exact key.
            intent.putExtra("EXTRA_CATEFORY_ENTRY", entry);
            // Whatever class ReferenceControl.getCls returns for this context travels alongside
            // under the EXTRA_CLASS key.
            intent.putExtra("EXTRA_CLASS", ReferenceControl.getCls(mContext));
            mContext.startActivity(intent);
        });
        return convertView;
    }

    /**
     * Picks one of ten backgrounds from position modulo 10. Position 13 gives 3 and
     * background_eight; position 20 gives 0 and background_two; remainder 9 falls to the else
     * branch.
     */
    private void setBackgroundCategory(int position, ImageView imgtheme) {
        int val = position % 10;
        if (val == 0) {
            imgtheme.setImageResource(R.drawable.background_two);
        } else if (val == 1) {
            imgtheme.setImageResource(R.drawable.background_three);
        } else if (val == 2) {
            imgtheme.setImageResource(R.drawable.background_four);
        } else if (val == 3) {
            imgtheme.setImageResource(R.drawable.background_eight);
        } else if (val == 4) {
            imgtheme.setImageResource(R.drawable.background_six);
        } else if (val == 5) {
            imgtheme.setImageResource(R.drawable.background_seven);
        } else if (val == 6) {
            imgtheme.setImageResource(R.drawable.background_five);
        } else if (val == 7) {
            imgtheme.setImageResource(R.drawable.background_nine);
        } else if (val == 8) {
            imgtheme.setImageResource(R.drawable.background_eleven);
        } else {
            imgtheme.setImageResource(R.drawable.background_twelve);
        }
    }

    /**
     * Uses the same modulo-10 index as setBackgroundCategory, so each title color is paired with
     * one background; position 13 gets #AA0D49 over background_eight.
     */
    private void setTitleColor(int position, TextView tv_title) {
        int val = position % 10;
        if (val == 0) {
            tv_title.setTextColor(Color.parseColor("#EE4043"));
        } else if (val == 1) {
            tv_title.setTextColor(Color.parseColor("#26ACCD"));
        } else if (val == 2) {
            tv_title.setTextColor(Color.parseColor("#54ABFA"));
        } else if (val == 3) {
            tv_title.setTextColor(Color.parseColor("#AA0D49"));
        } else if (val == 4) {
            tv_title.setTextColor(Color.parseColor("#FEAE25"));
        } else if (val == 5) {
            tv_title.setTextColor(Color.parseColor("#F59799"));
        } else if (val == 6) {
            tv_title.setTextColor(Color.parseColor("#3438A0"));
        } else if (val == 7) {
            tv_title.setTextColor(Color.parseColor("#156DFE"));
        } else if (val == 8) {
            tv_title.setTextColor(Color.parseColor("#EF0C17"));
        } else {
            tv_title.setTextColor(Color.parseColor("#AA9A3A"));
        }
    }

    /**
     * Holds the child views of one topic row; initContent fills it once and stores it as the row's
     * tag.
     */
    static class ViewHolder {
        LinearLayout itemCategory;
        TextView tvTitle;
        TextView tvTranslate;
        ImageView imgCategory;
        ImageView imgtheme;
        ImageView imgStar1;
        ImageView imgStar2;
        ImageView imgStar3;
        ImageView imgStar4;
        ImageView imgStar5;
    }

    /**
     * Tells the NativeAdView which child view shows each ad asset, so the ad SDK can match assets
     * to views and track clicks on them.
     */
    public static class ViewHolderAdmob {
        private final NativeAdView adView;

        public NativeAdView getAdView() {
            return adView;
        }

        private ViewHolderAdmob(View view) {
            // If the layout lacks ad_view, the next line throws at once. If an asset id is
            // missing, that view is registered as null and populateNativeAdView later fails on
            // requireNonNull.
            adView = view.findViewById(R.id.ad_view);
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            // Body and call-to-action are registered like the headline; populateNativeAdView
            // always writes text into these three and casts them to TextView, so their layout
            // views must be TextViews.
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        }
    }

    /**
     * Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd   the object containing the ad's assets
     * @param adView the view to be populated
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set other ad assets.
        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());

        ((TextView) Objects.requireNonNull(adView.getBodyView())).setText(nativeAd.getBody());
        ((TextView) Objects.requireNonNull(adView.getCallToActionView())).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every ad, so check before trying to display them.
        if (nativeAd.getIcon() != null) {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(Objects.requireNonNull(nativeAd.getIcon()).getDrawable());
        }

        // Empty or null price, store and advertiser strings hide their views with INVISIBLE, which
        // keeps their space in the layout. A missing star rating instead uses GONE and collapses
        // its space.
        if (TextUtils.isEmpty(nativeAd.getPrice())) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }


        // Works like the price block: the store text is shown only when non-empty, and visibility
        // is set in both branches.
        if (TextUtils.isEmpty(nativeAd.getStore())) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // A null rating hides the bar; otherwise the Double rating is converted with floatValue
        // because RatingBar takes a float.
        if (nativeAd.getStarRating() == null) {

            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.GONE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                    .setRating(Objects.requireNonNull(nativeAd.getStarRating()).floatValue());
            // The bar is made visible only after its rating is set, so it never shows a stale
            // value.
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // An advertiser name that is null or empty leaves its view in place but invisible;
        // otherwise the text is set and the view shown.
        if (TextUtils.isEmpty(nativeAd.getAdvertiser())) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is filled, so the ad is attached to a fully
        // populated view, which the SDK then uses to record impressions and clicks.
        adView.setNativeAd(nativeAd);
    }
}
