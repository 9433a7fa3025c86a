/*
 * Callbacks that GameEvaluateAdapter fires when a review's edit, up or down control is tapped,
 * passing the review's ids and edit values.
 */
package com.tortatix.veltavo.ui.game;

public interface IDealWithEvaluate {
    void onEditClicked(int gameId, int evaluateId, int point, String good, String bad, String content);

    void onUpClicked(int evaluateId);

    void onDownClicked(int evaluateId);
}
