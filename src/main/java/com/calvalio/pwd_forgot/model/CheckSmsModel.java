package com.calvalio.pwd_forgot.model;

import com.calvalio.base.model.BaseResModel;

/**
 * The answer to a reset code check: the base fields only.
 */
public class CheckSmsModel extends BaseResModel {
}
