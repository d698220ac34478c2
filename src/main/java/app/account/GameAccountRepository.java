/*
 * Empty type; GameAccountModel creates one and hands it to GameInfoCallback.
 */
package app.account;

public class GameAccountRepository {
}
