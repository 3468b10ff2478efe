package app.locale;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.muse.siamuse.R;
import id.muse.siamuse.SplitActivity;

/**
 * Split screen buttons: kind 0 swaps the two panes, any other kind closes, saving the sessions as
 * SplitActivity.openSplitViews does.
 */
public final class SplitClickListener implements View.OnClickListener {
   public final SplitActivity activity;
   public final int kind;

   public SplitClickListener(SplitActivity activity, int kind) {
      this.activity = activity;
      this.kind = kind;
   }

   @Override
   public final void onClick(View view) {
      SplitActivity split = this.activity;
      switch (this.kind) {
         case 0:
            swap(split);
            return;
         default:
            split.openSplitViews();
            split.finish();
      }
   }

   /** Swaps the panes' order, their WebViews in the container (pages stay loaded) and the labels. */
   public static void swap(SplitActivity split) {
      if (split.splitPages.size() < 2) {
         return;
      }
      Pane first = split.splitPages.get(0);
      Pane second = split.splitPages.get(1);
      split.splitPages.set(0, second);
      split.splitPages.set(1, first);
      LinearLayout container = (LinearLayout) split.findViewById(R.id.splitContainer);
      if (container != null) {
         // Each WebView keeps its layout params, so re-adding them only changes their order.
         container.removeView(first.webView);
         container.removeView(second.webView);
         container.addView(second.webView, 0);
         container.addView(first.webView);
      }
      TextView labelA = (TextView) split.findViewById(R.id.splitLabelA);
      TextView labelB = (TextView) split.findViewById(R.id.splitLabelB);
      if (labelA != null) {
         labelA.setText(second.name);
      }
      if (labelB != null) {
         labelB.setText(first.name);
      }
   }
}
