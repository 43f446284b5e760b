/*
 * Binds a filterable list of grid entries into card views and shows each one with a title and an
 * icon. The icon is drawn in one of three ways: a glyph from an icon font, a remote image fetched
 * through Glide with an auth cookie, or a built-in placeholder. The adapter keeps the full list in
 * items and the visible list in filteredItems. GridItemFilter builds a new visible list from items
 * and swaps it in, so positions in binding and clicks refer to filteredItems. loadIcon serves both
 * remote-image paths and picks an SVG or a plain drawable pipeline from the URL.
 */
package com.cyvino.communicator.uicomponents.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.cyvino.communicator.network.ApiRequest;
import common.app.core.ui.handlers.GridItemClickHandler;
import com.cyvino.communicator.uicomponents.ViewClickListener;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.StringSanitizer;
import common.app.core.utils.SvgRequestListener;
import common.app.core.utils.icons.IconFontHelper;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.uicomponents.widgets.ItemCardGridView;

import java.util.ArrayList;

public class AdapterGridItem extends RecyclerView.Adapter implements Filterable {

    /**
     * Full, unfiltered list that every filter pass searches. The constructor makes filteredItems
     * point at this same list object until the first filter result replaces it.
     */
    public ArrayList<GridItemDetails> items;
    /**
     * List actually displayed: getItemCount and onBindViewHolder index into it, and
     * GridItemFilter.publishResults reassigns it.
     */
    public ArrayList<GridItemDetails> filteredItems = new ArrayList();
    public OnItemClickListener listener;

    public AdapterGridItem(ArrayList<GridItemDetails> items, OnItemClickListener listener) {
        this.items = items;
        this.filteredItems = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null visible list counts as empty, so the grid shows nothing instead of failing.
        if (filteredItems == null || filteredItems.size() <= 0) {
            return 0;
        }
        return filteredItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridItemViewHolder viewHolder = ((GridItemViewHolder) holder);
        Context mContext = viewHolder.itemView.getContext();
        // Each bind gets a fresh spinner to serve as the Glide placeholder while a remote image
        // loads, and it is started here so it animates from the start.
        CircularProgressDrawable mCircularProgressDrawable = new CircularProgressDrawable(mContext);
        mCircularProgressDrawable.setColorSchemeColors(mContext.getApplicationContext().getResources().getColor(R.color.colorPrimary));
        mCircularProgressDrawable.start();

        GridItemDetails item = filteredItems.get(position);
        viewHolder.itemCard.setTitle(item.getValue());
        // A non-empty custom icon takes priority over every other icon source; only when there is
        // none do the font flag and the image string decide.
        if (!ActivityUtils.isNotEmpty(item.getCustomIcon())) {
            if (item.isFontAwesomeIcon() == 1) {
                ItemCardGridView itemCard = viewHolder.itemCard;
                String image = item.getImage();
                String iconColor = item.getIconColor();
                itemCard.imageView.setVisibility(View.GONE);
                // the image holds "<font style> <icon name>"
                String[] iconParts = image.split(" ");
                try {
                    if (IconFontHelper.getInstance(itemCard.context).getIcon(iconParts[1]) != null) {
                        itemCard.textViewFontAwesomeIcon.setVisibility(View.VISIBLE);
                        itemCard.textViewFontAwesomeIcon.setText(IconFontHelper.getInstance(itemCard.context).getIcon(iconParts[1]));
                        itemCard.textViewFontAwesomeIcon.setTypeface(IconFontHelper.getInstance(itemCard.context).getTypeface(iconParts[0]));
                        // The icon color is expected without a leading '#'. For "FF0000" this
                        // parses as red, and a malformed value throws into the placeholder
                        // fallback.
                        itemCard.textViewFontAwesomeIcon.setTextColor(Color.parseColor("#" + iconColor));
                    } else {
                        itemCard.textViewFontAwesomeIcon.setVisibility(View.GONE);
                        itemCard.imageView.setImageResource(R.drawable.ic_girditem_placeholder);
                        itemCard.imageView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any failure while resolving the glyph, typeface or color falls back to the
                    // placeholder image with the glyph hidden.
                    itemCard.textViewFontAwesomeIcon.setVisibility(View.GONE);
                    itemCard.imageView.setImageResource(R.drawable.ic_girditem_placeholder);
                    itemCard.imageView.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(item.getImage())) {
                try {
                    String url = item.getImage();
                    // Removing the "thumbnail/" segment and the "_35x20" suffix requests the
                    // full-size file, e.g. "x/thumbnail/a_35x20.png" becomes "x/a.png".
                    url = url.replace("thumbnail/", "");
                    url = url.replace("_35x20", "");
                    loadIcon(mContext, url, viewHolder, mCircularProgressDrawable);
                } catch (Exception e) {
                    // A failure here is only logged, and no placeholder is set on this path.
                    e.printStackTrace();

                }
            } else {
                viewHolder.itemCard.setImage(R.drawable.ic_girditem_placeholder);
            }
        } else {
            //custom images of incidenttype and department
            String url;
            // IncidentType items take their custom icon from the incident-type images folder, and
            // all other items from the department folder. Both folders sit under the current
            // account's decrypted id.
            if (item instanceof IncidentType) {
                url = "https://app.media.example/secure-media-url/Customer/" + StringSanitizer.decrypt(Pref.getInstance().getAccountId()) + "/Setup/IncidentType/Images/" + item.getCustomIcon();
            } else {
                url = "https://app.media.example/secure-media-url/Customer/" + StringSanitizer.decrypt(Pref.getInstance().getAccountId()) + "/Setup/Department/Images/" + item.getCustomIcon();
            }
            loadIcon(mContext, url, viewHolder, mCircularProgressDrawable);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each row is a new ItemCardGridView, which the view holder casts back from its itemView.
        return new GridItemViewHolder(new ItemCardGridView(viewGroup.getContext()));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the current visible list, so an item's id changes whenever
        // filtering removes entries before it.
        return position;
    }

    @Override
    public Filter getFilter() {
        // A new filter is created on each call; every one reads adapter.items and writes
        // adapter.filteredItems.
        return new GridItemFilter(this);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, GridItemDetails item);
    }

    public class GridItemViewHolder extends RecyclerView.ViewHolder {

        public ItemCardGridView itemCard;

        public GridItemViewHolder(View view) {
            super(view);
            itemCard = ((ItemCardGridView) view);
            // The click listener is attached once, when the holder is created, rather than on each
            // bind. The handler receives the holder itself, not a fixed position.
            view.setOnClickListener(new ViewClickListener(new GridItemClickHandler(this, view), 1000));
        }
    }

    public final void loadIcon(Context context, String url, GridItemViewHolder viewHolder, CircularProgressDrawable mCircularProgressDrawable) {
        // Hides the font glyph because a remote image replaces it; otherwise a recycled card could
        // still show a glyph from an earlier item.
        viewHolder.itemCard.getTextViewFontAwesomeIcon().setVisibility(View.GONE);

        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        // The stored access token is sent as a jwt_token cookie on every image request through
        // Glide's LazyHeaders.
        builder.addHeader("Cookie", "jwt_token=" + Pref.getInstance().getAccessToken()+"");

        LazyHeaders headers = builder.build();
        // The URL passes through ApiRequest.resolve before Glide uses it, and the SVG check below
        // runs on that resolved form.
        GlideUrl glideUrl = new GlideUrl(ApiRequest.resolve(url).toString(), headers);


		viewHolder.itemCard.getImageView().setVisibility(View.VISIBLE);

		// URLs containing ".svg" anywhere are decoded as PictureDrawable with SvgRequestListener
		// attached, and all others load as ordinary drawables. Both paths share the spinner
		// placeholder and the placeholder error image.
		if (glideUrl.toStringUrl().contains(".svg")) {

			RequestBuilder<PictureDrawable> builder1 = Glide.with(context).as(PictureDrawable.class);
			builder1 = builder1.dontAnimate().fitCenter()
					.placeholder(mCircularProgressDrawable)
					.error(R.drawable.ic_girditem_placeholder);

			SvgRequestListener transitionHandler = new SvgRequestListener();
			builder1 = builder1.listener(transitionHandler);
			builder1 = builder1.load(glideUrl);

			builder1.into(viewHolder.itemCard.getImageView());


        } else {
            RequestBuilder<android.graphics.drawable.Drawable> builder1 = Glide.with(context).asDrawable();
			builder1 = builder1.load(glideUrl);
			builder1.dontAnimate().fitCenter()
					.placeholder(mCircularProgressDrawable)
					.error(R.drawable.ic_girditem_placeholder)
					.into(viewHolder.itemCard.getImageView());

        }
    }

    /**
     * Items shown in the grid. They extend BaseEntity so that the search filter can match them by value.
     */
    public interface GridItemDetails extends BaseEntity {
        String getImage();

        String getCustomIcon();

        String getIconColor();

        /**
         * Returns 1 when getImage holds an icon-font style and name; any other value sends the
         * item to the image URL or placeholder path.
         */
        int isFontAwesomeIcon();
    }
}
