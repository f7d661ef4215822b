/*
 * Declares eight int action codes, numbered in order from 550 to 557, inside an annotation that is
 * kept only in source and so never reaches compiled classes.
 */
package com.telterel.mobile.amwell.app;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface AlertDialogResult {
    @Retention(RetentionPolicy.SOURCE)
    @interface Action {
        int NO_ACTION = 550;
        int GO_HOME = 551;
        int FINISH = 552;
        int LEAVE_WAITING_ROOM = 553;
        int GOTO_LOGIN = 554;
        int FATAL_EVENT = 555;
        int SUGGEST_FIND_FIRST_AVAILABLE = 556;
        int GOTO_MY_ACCOUNT = 557;
    }
}
