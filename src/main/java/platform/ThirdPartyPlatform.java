/*
 * The shown implementations return fixed library and model constants from both methods.
 */
package platform;

/**
 * A social platform that can sign in: its ShareSDK platform name and the sns_source the server
 * knows it by.
 */
public interface ThirdPartyPlatform {

    String getName();

    String getSnsSource();
}
