package com.alvalin.vctb.business.login.event;

/**
 * 登录成功，整个登录流程的通知
 */
public class LoginSuccessEvent {
}
