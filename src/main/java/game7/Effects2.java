package game7;

/**
 * The scene's shared state: the local player (also called Effects.player and Effects2.localPlayer
 * in the files) and the effects that skills spawn.
 */
public class Effects2 {

    public static Actor player;
}
