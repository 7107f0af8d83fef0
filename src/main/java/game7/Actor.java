package game7;

/**
 * A character on the map: the local player, other players, NPCs and foes.
 */
public class Actor {
}
