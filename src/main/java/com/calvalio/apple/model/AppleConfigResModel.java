package com.calvalio.apple.model;

import com.calvalio.base.model.BaseResModel;

/**
 * The Apple sign-in config the server gives: the web client id and the address Apple's page
 * returns to.
 */
public class AppleConfigResModel extends BaseResModel {
    public String apple_web_client_id;
    public String redirect_url;
}
