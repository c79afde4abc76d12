/*
 * Fills BaseOtherTypeView's list of other login types. createAdapter picks a layout manager, sets
 * it on the inherited recyclerView, and returns a CustomLoginMainOtherTypeAdapter over the same
 * types and grid flag. layoutOtherTypeList makes the list container's background transparent.
 */
package app.login.ui;

import app.cancel.view.BaseOtherTypeView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.view.adapter.CustomLoginMainOtherTypeAdapter;

import java.util.List;

import loginui.LoginViewHelper;
import app.widget.BaseRecyclerAdapter;

public class LoginOtherTypeView extends BaseOtherTypeView {
   public LoginOtherTypeView(@NonNull Context context, String tag) {
      super(context, tag);
   }

   @Override
   public BaseRecyclerAdapter createAdapter(List<String> types, boolean grid) {
      LinearLayoutManager layoutManager;
      if (grid) {
         // In grid mode the span count equals the number of types, so all of them fit in one row;
         // for example, 4 types give 4 columns. The list must not be empty here, because
         // GridLayoutManager needs a span count of at least 1.
         layoutManager = new GridLayoutManager(this.getContext(), types.size());
      } else {
         // Otherwise the types form one horizontal row that scrolls in normal order.
         layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
      }

      this.recyclerView.setLayoutManager(layoutManager);
      return new CustomLoginMainOtherTypeAdapter(this.getContext(), types, grid);
   }

   @Override
   public void layoutOtherTypeList(View rootView, View listContainer, RecyclerView listView) {
      listContainer.setBackgroundColor(Color.TRANSPARENT);
   }

   @Override
   public void setLoginAdapter(AbstractLoginAdapter adapter) {
      LoginViewHelper.setLoginAdapter(this, adapter);
   }
}
