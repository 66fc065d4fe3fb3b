package com.calrevia.efeventapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calrevia.efeventapp";
  public static final String BUILD_TYPE = "release";
  public static final String CONTENT_AUTHORITY = "com.gallerex.android";
  public static final String BASE_URL = "${base.url}";
  public static final String FORGOT_PASSWORD_URL = "${forgot.password.url}";
  public static final String HTTPS_URL = "${https.url}";
  public static final String AMAZON_S3_BUCKET = "production-assets.eventapp.example";
  public static final String AMAZON_S3_BUCKET_ALT = "eventapp-production-assets";
  public static final String AMAZON_S3_PUBLIC_BUCKET = "production-assets-public.eventapp.example";
  public static final String AMAZON_S3_PUBLIC_BUCKET_ALT = "eventapp-production-assets-public";
  public static final String HTTP_ASSETS_URL = "${http.assets.url}";
  public static final String HTTP_ASSETS_PUBLIC_URL = "${http.assets.public.url}";

  public static final String HTTPS_ASSETS_URL = "${https.assets.url}";
  public static final String HTTPS_ASSETS_PUBLIC_URL = "${https.assets.public.url}";
  public static final String HTTP_ASSETS_URL_ALT = "${http.assets.url.alt}";
  public static final String HTTP_ASSETS_PUBLIC_URL_ALT = "${http.assets.public.url.alt}";
  public static final String HTTPS_ASSETS_URL_ALT = "${https.assets.url.alt}";
  public static final String HTTPS_ASSETS_PUBLIC_URL_ALT = "${https.assets.public.url.alt}";

  public static final String SSO_LOGIN_URL = "${sso.login.url}";
  public static final String AMAZON_APP_ARN = "arn:aws:sns:us-east-1:000000000000:app/GCM/YOUR_PLATFORM_APPLICATION";

  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
}
