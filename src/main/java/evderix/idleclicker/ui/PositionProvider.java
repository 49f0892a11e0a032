/*
 * Implemented by the achievement, automation and double-profit fragments to expose the integer
 * position each one keeps.
 */
package evderix.idleclicker.ui;

public abstract interface PositionProvider
{

    public abstract int getPosition();
}
