/*
 * Declares no members, so it offers only what the game encryption interface itself defines.
 */
package app.minigame;

import com.uc.minigame.export.service.IGameEncryptService;

public class MiniGameEncryptService implements IGameEncryptService {
}
