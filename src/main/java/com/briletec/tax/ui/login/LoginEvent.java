package com.briletec.tax.ui.login;

/**
 * Posted on EventBus when the login state changes (a login, a sign-up or a logout).
 */
public class LoginEvent {
}
