/*
 * Shows a set of link strings as RecyclerView rows, each row with copy and share buttons.
 * onCreateViewHolder inflates a row, and LinkViewHolder finds and tints its views.
 * onBindViewHolder sets the row's text and wires three click handlers. Each handler logs an
 * analytics event in the "general" category, then looks up the row's link by the holder's current
 * adapter position in the set's iteration order. Opening passes the link to the constructor's
 * callback. Sharing passes null to that callback before handing the link to the share helper, and
 * copying puts the link on the clipboard and shows a snackbar.
 */
package app.ui.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtazo.tasks.R;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.analytics.Analytics;
import app.core.AppUtils;
import app.core.ViewHelper;

public final class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.LinkViewHolder> {
   /**
    * Position i maps to the i-th element in iteration order, so the set's order must stay the same
    * while rows are shown.
    */
   private final Set<String> items;
   /**
    * Receives the chosen link from openLink, or null from shareLink.
    */
   private final Function1<String, Unit> onLinkSelected;

   public LinkAdapter(Set<String> items, Function1<? super String, Unit> onClick) {
      super();
      this.items = items;
      // The cast is unchecked; inside this class the callback is only invoked with a String or
      // null.
      this.onLinkSelected = (Function1<String, Unit>) onClick;
   }

    private static final void openLink(LinkViewHolder holder, LinkAdapter adapter, View v) {
        Analytics analytics = Analytics.INSTANCE;
        Context context = holder.itemView.getContext();
        AppUtils appUtils = AppUtils.INSTANCE;
        String category = "general";
        analytics.logEvent(context, category, appUtils.buildBundle("actions", "link_opened"));
        Function1<String, Unit> linkSelected = adapter.onLinkSelected;
        // getAdapterPosition returns -1 when the row is no longer bound; elementAtOrNull then
        // yields null, and the callback gets null.
        String value = kotlin.collections.CollectionsKt.elementAtOrNull(adapter.items, holder.getAdapterPosition());
        linkSelected.invoke(value);
   }

   private static final void shareLink(LinkViewHolder holder, LinkAdapter adapter, View v) {
        Analytics analytics = Analytics.INSTANCE;
        Context context = holder.itemView.getContext();
        AppUtils appUtils = AppUtils.INSTANCE;
        String category = "general";
        analytics.logEvent(context, category, appUtils.buildBundle("actions", "link_shared"));
        Function1<String, Unit> onLinkSelected = adapter.onLinkSelected;
        // a null link only closes the sheet
        onLinkSelected.invoke(null);
        Context context2 = holder.itemView.getContext();
        // The position is read after the callback has run, so the value comes from the set as it
        // stands at that point.
        String value = kotlin.collections.CollectionsKt.elementAtOrNull(adapter.items, holder.getAdapterPosition());
        appUtils.shareText(context2, value);
   }

   @Override
   public void onBindViewHolder(LinkViewHolder holder, int position) {
      TextView linkView = holder.getLinkView();
      // elementAtOrNull on a Set walks the iteration, so binding row n steps through n elements.
      String text = kotlin.collections.CollectionsKt.elementAtOrNull(this.items, position);
      linkView.setText(text);
       // The listeners capture the holder, not the bind position, so each click reads the position
       // current at click time.
       holder.itemView.setOnClickListener((View v)-> openLink(holder, LinkAdapter.this, v));
       holder.getCopyButton().setOnClickListener((View v)->copyLink(holder, LinkAdapter.this, v));
       holder.getShareButton().setOnClickListener((View v)->shareLink(holder, LinkAdapter.this, v));
   }

   private static final void copyLink(LinkViewHolder holder, LinkAdapter adapter, View v) {
        Analytics analytics = Analytics.INSTANCE;
        Context context = holder.itemView.getContext();
        AppUtils appUtils = AppUtils.INSTANCE;
        String category = "general";
        analytics.logEvent(context, category, appUtils.buildBundle("actions", "link_copied"));
       // The system may return no clipboard service; the null check below skips the copy, but the
       // snackbar still shows.
       Object value = holder.itemView.getContext().getSystemService("clipboard");

       ClipboardManager clipboard = (ClipboardManager) value;
       // The app name serves as the clip's label, and the link is the clip's text.
       String value1 = holder.itemView.getContext().getString(R.string.app_name);
       String link = kotlin.collections.CollectionsKt.elementAtOrNull(adapter.items, holder.getAdapterPosition());
       ClipData clip = ClipData.newPlainText(value1, link);
       if (clipboard != null) {
           clipboard.setPrimaryClip(clip);
       }

       ViewHelper helper = ViewHelper.INSTANCE;
        View itemView = holder.itemView;
        // mask 12: the two arguments after the message keep their defaults
        helper.showSnackbarRes(itemView, R.string.task_link_copied, null, null);
   }

   @Override
   public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // attachToRoot is false because RecyclerView attaches the row itself.
      View view = inflater.inflate(R.layout.item_link, parent, false);
      return new LinkViewHolder(view);
   }

   @Override
   public int getItemCount() {
      return items.size();
   }

   /**
    * Looks up the row's text view and two icon buttons once per holder, assuming item_link defines
    * all three ids. It colours them with the current non-muted text colour, so the link text and
    * both icons match.
    */
   public static final class LinkViewHolder extends RecyclerView.ViewHolder {
      private final ImageView copyButton;
      private final TextView linkView;
      private final ImageView shareButton;

      public LinkViewHolder(View itemView) {
         super(itemView);
         this.linkView = (TextView) itemView.findViewById(R.id.item_link);
         this.copyButton = (ImageView) itemView.findViewById(R.id.item_link_copy);
         this.shareButton = (ImageView) itemView.findViewById(R.id.item_link_share);
         ViewHelper helper = ViewHelper.INSTANCE;
         // mask 2: the flag keeps its default value
         helper.applyTextColor(this.linkView, false);
         Context copyContext = itemView.getContext();
         helper.tintImage(this.copyButton, helper.textColor(copyContext, false));
         Context shareContext = itemView.getContext();
         helper.tintImage(this.shareButton, helper.textColor(shareContext, false));
      }

      public final ImageView getCopyButton() {
         return this.copyButton;
      }

      public final ImageView getShareButton() {
         return this.shareButton;
      }

      public final TextView getLinkView() {
         return this.linkView;
      }
   }
}
