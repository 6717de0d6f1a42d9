/*
 * Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator), which no
 * registry serves: the mark drawn under the selected tab.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    /**
     * Where each title lies in the navigator: its whole bounds and the bounds of its text.
     */
    void onTitlePositions(List<Rect> titleBounds, List<Rect> contentBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
