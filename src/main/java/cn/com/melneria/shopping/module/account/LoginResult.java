/*
 * Callback base with empty success and failure hooks that subclasses override selectively.
 */
package cn.com.melneria.shopping.module.account;

import cn.com.melneria.shopping.model.Account;

public abstract class LoginResult {
    public void onSuccess(Account account) {
    }

    public void onFailure(int errorCode, String errorMessage) {
    }
}
