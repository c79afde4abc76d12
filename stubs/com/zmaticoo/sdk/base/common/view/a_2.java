/*
 * Stand-in for an obfuscated ad SDK view type that app.viewutil.ViewTypeUtil takes.
 */
package com.zmaticoo.sdk.base.common.view;

public class a_2 {
}
