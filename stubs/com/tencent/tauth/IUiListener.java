// Stand-in for the QQ SDK's IUiListener (QQ sign-in not available here): hears how a QQ call ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
