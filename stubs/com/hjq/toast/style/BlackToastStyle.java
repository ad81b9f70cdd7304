// Stand-in for Toaster's BlackToastStyle (com.github.getActivity:Toaster, not served): the style
// object Toaster.setStyle takes; the stand-in Toaster shows the platform toast, which is dark.
package com.hjq.toast.style;

public class BlackToastStyle {
}
