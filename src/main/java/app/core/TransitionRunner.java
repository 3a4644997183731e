/*
 * Finishes fades and shows views for a mode view owned by one of three target types, chosen by
 * kind: 0 for PopupShowTask, 1 for WindowDelegate, any other value for ModeCallbackWrapper. a()
 * ends a fade by clearing the host's fadeAnimation listener and reference, with the default kind
 * also hiding and resetting the view; c() makes the view visible for kinds 0 and 1.
 */
package app.core;

import android.view.View;
import android.widget.PopupWindow;

import views.ViewSupport;

public final class TransitionRunner extends com.bumptech.glide.c_2 {

    // Selects which animation target type this runner handles.
    public final int kind ;

    /**
     * Must match kind: a PopupShowTask for 0, a WindowDelegate for 1, otherwise a
     * ModeCallbackWrapper, or the casts in a() and c() fail.
     */
    public final Object target;

    public TransitionRunner(int i ,  Object target  )  {
        this.kind = i ;
        this.target = target ;
    }

    @Override
    public final void a() {

        int v = kind ;
        switch ( v ){
            case 0:
                PopupShowTask target = (PopupShowTask )this.target ;
                // Kinds 0 and 1 leave the view fully opaque and drop the finished animation, so
                // fadeAnimation is null afterwards.
                target.host.modeView.setAlpha(1.0F);
                target.host.fadeAnimation.setListener(null);
                target.host.fadeAnimation = null ;
                break ;
            case 1:

                WindowDelegate target2 = (WindowDelegate )this.target ;
                target2.modeView.setAlpha(1.0F);
                target2.fadeAnimation.setListener(null);
                target2.fadeAnimation = null ;
                break ;
            default:

                ModeCallbackWrapper target3 = (ModeCallbackWrapper )this.target ;
                WindowDelegate host = target3.host ;
                host.modeView.setVisibility(View.GONE);
                // When a popup holds the view it is dismissed; otherwise only the parent view, if
                // it is a View, is refreshed, then the view is reset and the content root
                // refreshed as well.
                PopupWindow popup = host.modePopup ;
                if (popup != null) {
                    popup.dismiss() ;

                } else {
                    if (host.modeView.getParent() instanceof View) {
                        ViewSupport.refresh((View)host.modeView.getParent());
                    }
                }
                host.modeView.reset();
                host.fadeAnimation.setListener(null);
                host.fadeAnimation = null ;
                ViewSupport.refresh(host.contentRoot);
        }
    }

    @Override
    public final void c() {

        switch ( kind ){

            case 0:
                ((PopupShowTask )target).host.modeView.setVisibility(View.VISIBLE);
                break;
            case 1:
                WindowDelegate host =(WindowDelegate)target ;

                host.modeView.setVisibility(View.VISIBLE);
                if (host.modeView.getParent() instanceof View) {
                    ViewSupport.refresh((View)host.modeView.getParent());
                }
                break;
            // Any kind other than 0 or 1 does nothing here.
            default:

        }

    }
}
