/*
 * Draws and enables left-swipe deletion for list rows, while the row that reports adapter position
 * 0 can't be swiped. While a row is dragged, onChildDraw paints a red background in the uncovered
 * space and a delete icon centred in it. When a swipe is cancelled and the row is back at rest, it
 * erases that area with a CLEAR paint instead. The class stays abstract because it doesn't
 * implement onSwiped, so a subclass decides what happens once a row is swiped away.
 */
package jp.co.alvador.qr_ojisan_android.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.alvador.qr_ojisan_android.R;

public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
   private final Drawable icon;
   /**
    * Null when the delete drawable could not be loaded; set together with iconHeight in the
    * constructor.
    */
   private final Integer iconWidth;
   private final Integer iconHeight;
   private final ColorDrawable background;
   private final int backgroundColor;
   /**
    * With PorterDuff CLEAR, drawing a rectangle turns its pixels transparent instead of painting a
    * colour.
    */
   private final Paint clearPaint;

   // Erases the area uncovered by a cancelled swipe.
   private void clearRect(Canvas canvas, float left, float top, float right, float bottom) {
      if (canvas != null) {
         canvas.drawRect(left, top, right, bottom, this.clearPaint);
      }

   }

   @Override
   public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      // A holder whose getAdapterPosition() is 0 gets no movement flags, so it cannot be swiped.
      return viewHolder.getAdapterPosition() == 0 ? 0 : super.getMovementFlags(recyclerView, viewHolder);
   }

   @Override
   public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      // Drag is disabled in the constructor, so no row is ever reordered.
      return false;
   }

   @Override
   public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
      View itemView = viewHolder.itemView;
      int itemHeight = itemView.getBottom() - itemView.getTop();
      boolean isCanceled;
      int iconTop;
      // A zero offset with no finger on the row means the swipe was released and the row has
      // settled back.
      if (dX == 0.0F && !isCurrentlyActive) {
         isCanceled = true;
      } else {
         isCanceled = false;
      }

      if (isCanceled) {
         // Clears from right + dX to the right edge of the row, then lets the base class draw the
         // row at rest.
         this.clearRect(canvas, (float)itemView.getRight() + dX, (float)itemView.getTop(), (float)itemView.getRight(), (float)itemView.getBottom());
         super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
      } else {
         this.background.setColor(this.backgroundColor);
         // dX is negative for a left swipe, so the background runs from the swiped edge to the
         // right side, e.g. right 1080 and dX -200 give left 880.
         this.background.setBounds(itemView.getRight() + (int)dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
         this.background.draw(canvas);
         // Center the delete icon vertically with equal margin on the right.
         iconTop = itemView.getTop();
         // With a row 200 high and an icon 48 high, the margin is (200 - 48) / 2 = 76, so the icon
         // spans top + 76 to top + 124 and right - 124 to right - 76.
         iconTop += (itemHeight - this.iconHeight) / 2;
         int iconMargin = (itemHeight - this.iconHeight) / 2;
         int iconLeft = itemView.getRight() - iconMargin;
         iconLeft -= this.iconWidth;
         int iconRight = itemView.getRight() - iconMargin;
         int iconBottom = this.iconHeight + iconTop;
         Drawable drawable = this.icon;
         if (drawable != null) {
            drawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
         }

         drawable = this.icon;
         if (drawable != null) {
            drawable.draw(canvas);
         }

         // The base class draws the moved row last, so it sits over the background and icon
         // painted before it.
         super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
      }

   }

   public SwipeToDeleteCallback(Context context) {
      // No drag directions, so rows only swipe to the left.
      super(0, ItemTouchHelper.LEFT);
      // ContextCompat may return null here, which leaves both icon sizes null as well.
      this.icon = ContextCompat.getDrawable(context, R.drawable.icon_delete);
      Drawable drawable = this.icon;
      Integer size;
      if (drawable != null) {
         size = drawable.getIntrinsicWidth();
      } else {
         size = null;
      }

      this.iconWidth = size;
      drawable = this.icon;
      if (drawable != null) {
         size = drawable.getIntrinsicHeight();
      } else {
         size = null;
      }

      this.iconHeight = size;
      this.background = new ColorDrawable();
      // Reused on every frame; setColor in onChildDraw applies it to the shared ColorDrawable.
      this.backgroundColor = Color.parseColor("#f44336");
      Paint paint = new Paint();
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      this.clearPaint = paint;
   }
}
