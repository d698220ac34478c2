/*
 * Adds nothing to BaseRequest; gives the game-info request its own type.
 */
package app.account;

import app.gamenet.BaseRequest;

public class GameInfoRequest<R> extends BaseRequest<R> {
}
