/*
 * Resolves a view type number for an a_2 view, returning -1 in every case.
 */
package app.viewutil;

import com.zmaticoo.sdk.base.common.view.a_2;

public final class ViewTypeUtil {
   public static int resolveViewType(a_2 view) {
      return -1;
   }
}
