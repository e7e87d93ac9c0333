/*
 * Follow-state contract: 1 means following, 0 not, plus a tap animation.
 */
package cn.com.melneria.shopping.common.widget.tvconcern;

public interface BaseConcernInterface {
    int STATE_CONCETN = 1;
    int STATE_NOT_CONCERN = 0;

    void swicthState(int mState);

    void scaleAnimation();
}
