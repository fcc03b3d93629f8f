// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl): indicator.IIndicator, the position
// indicator handed to OnUIPositionChangedListener (callers read nothing from it).
package me.dkzwm.widget.srl.indicator;

public interface IIndicator {
}
