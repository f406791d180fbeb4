/*
 * Shows the scan history in a RecyclerView: adapter position 0 is a header row and each later
 * position p shows items.get(p - 1). getItemViewType marks the header as type 0 and items as type
 * 1, and onCreateViewHolder inflates a different layout for each. ItemViewHolder.bind fills a row
 * with fonts, icon, favicon, title, underlined description and date, and sets a click action
 * chosen from the item's raw value. removeItem changes the list passed to the constructor and
 * notifies the RecyclerView, so the caller's list and the screen stay in step.
 */
package jp.co.alvador.qr_ojisan_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.co.alvador.qr_ojisan_android.HistoryItem;
import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.action.AppConstants;
import jp.co.alvador.qr_ojisan_android.util.DateUtils;
import jp.co.alvador.qr_ojisan_android.util.IntentHelper;
import jp.co.alvador.qr_ojisan_android.util.HistoryInfoHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private final Context context;
   /**
    * The caller's list is held directly, so removals made by removeItem are also seen by whoever
    * owns it.
    */
   private final List<HistoryItem> items;
   public static final Companion companion = new Companion(null);

   // Position 0 is the list header; history items start at position 1.
   private boolean isHeader(int position) {
      boolean header;
      if (position == 0) {
         header = true;
      } else {
         header = false;
      }

      return header;
   }

   /**
    * Turns an adapter position into a list index by taking one off for the header, e.g. position 3
    * removes items.get(2); passing 0 asks for index -1, which List.get rejects with
    * IndexOutOfBoundsException.
    */
   public final HistoryItem removeItem(int position) {
      int index = position - 1;
      HistoryItem item = this.items.get(index);
      this.items.remove(index);
      // The notification uses the adapter position, not the list index, because the RecyclerView
      // counts the header row.
      this.notifyItemRemoved(position);
      return item;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Header holders have nothing to bind; only item rows are filled, with the same minus-one
      // shift as removeItem.
      if (holder instanceof HistoryAdapter.ItemViewHolder) {
         HistoryItem item = this.items.get(position - 1);
         ((HistoryAdapter.ItemViewHolder)holder).bind(this.context, item);
      }

   }

   @Override
   public int getItemCount() {
      // One extra row for the header, so an empty history still shows the header alone.
      return this.items.size() + 1;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;
      // Type 0 is only returned by getItemViewType for position 0, so this branch builds the
      // header.
      if (viewType == 0) {
         View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_list, parent, false);
         holder = new HistoryAdapter.HeaderViewHolder(headerView);
      } else {
         View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_history, parent, false);
         holder = new HistoryAdapter.ItemViewHolder(itemView);
      }

      return holder;
   }

   @Override
   public int getItemViewType(int position) {
      // These two values must match the check in onCreateViewHolder, or rows would get the wrong
      // layout.
      byte type = 1;
      if (this.isHeader(position)) {
         type = 0;
      }

      return type;
   }

   public HistoryAdapter(Context context, List<HistoryItem> itemList) {
      super();
      this.context = context;
      this.items = itemList;
   }

   public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
      public HeaderViewHolder(View view) {
         super(view);
      }
   }

   public static final class ItemViewHolder extends RecyclerView.ViewHolder {
      /**
       * Every view is looked up and every listener replaced on each bind, so a recycled row always
       * acts on the item it now shows.
       */
      public final void bind(final Context context, final HistoryItem historyItem) {
         View view = this.itemView;
         TextView label = (TextView)view.findViewById(R.id.titleLabel);
         Context viewContext = view.getContext();
         // The same asset font is loaded anew for each of the three labels on every bind.
         label.setTypeface(Typeface.createFromAsset(viewContext.getAssets(), "rounded-mplus-1c-sub.ttf"));
         label = (TextView)view.findViewById(R.id.descriptionLabel);
         label.setTypeface(Typeface.createFromAsset(viewContext.getAssets(), "rounded-mplus-1c-sub.ttf"));
         label = (TextView)view.findViewById(R.id.dateLabel);
         label.setTypeface(Typeface.createFromAsset(viewContext.getAssets(), "rounded-mplus-1c-sub.ttf"));
         ((ImageView)view.findViewById(R.id.iconView)).setImageDrawable(historyItem.getIcon());
         // For URLs, load the site's favicon over the default icon.
         if (URLUtil.isValidUrl(historyItem.getDescription())) {
            // An empty result means no favicon, and the default icon set just above stays in
            // place.
            String faviconUrl = HistoryInfoHelper.INSTANCE.getFaviconUrl(historyItem.getDescription());
            if (faviconUrl.length() > 0) {
               // The default icon is also the placeholder, so the row never shows a blank icon
               // while Picasso loads.
               Picasso.get().load(faviconUrl).placeholder(historyItem.getIcon()).into((ImageView)view.findViewById(R.id.iconView));
            }
         }

         label = (TextView)view.findViewById(R.id.titleLabel);
         label.setText(historyItem.getTitle());
         // The description is escaped and parsed as HTML to underline it, so markup characters
         // inside the text are shown as they are.
         Spanned spanned = HtmlCompat.fromHtml("<u>" + TextUtils.htmlEncode(historyItem.getDescription()) + "</u>", HtmlCompat.FROM_HTML_MODE_LEGACY);
         label = (TextView)view.findViewById(R.id.descriptionLabel);
         label.setText(spanned);
         label = (TextView)view.findViewById(R.id.dateLabel);
         // The stored time in milliseconds is turned into text by DateUtils.
         label.setText(DateUtils.INSTANCE.formatDateTime(historyItem.getDateMillis()));
         ((TextView)view.findViewById(R.id.titleLabel)).setLinkTextColor(Color.parseColor("#ec691a"));

         ((LinearLayout)view.findViewById(R.id.container)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
               // The action is chosen from the raw scanned value, not from the displayed
               // description.
               AppConstants.LinkType linkType = IntentHelper.INSTANCE.classify(historyItem.getRawValue());
               switch(linkType) {
               case URL:
                  IntentHelper.INSTANCE.openLink(context, historyItem.getRawValue(), false);
                  break;
               case PHONE_NUMBER:
                  IntentHelper.INSTANCE.dialPhone(context, historyItem.getRawValue(), false);
                  break;
               case EMAIL:
                  IntentHelper.INSTANCE.sendEmail(context, historyItem.getRawValue(), false);
                  break;
               default:
                  // Any type other than URL, phone number or email is copied to the clipboard
                  // instead of opened.
                  IntentHelper.INSTANCE.copyToClipboard(context, historyItem.getRawValue(), false, true);
               }

            }
         });
      }

      public ItemViewHolder(View view) {
         super(view);
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
