// Stand-in for pl.droidsonroids.gif.AnimationListener: told when a GifDrawable ends a loop.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
