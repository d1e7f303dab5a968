/*
 * Receives the chosen file's FileMode; FileActivity sends null for an unknown type.
 */
package com.alvalin.vctb.business.javascript.action;

import com.alvalin.vctb.business.javascript.response.FileMode;

public interface ChooseFileResultCallback {

    void chooseResult(FileMode fileMode);
}
