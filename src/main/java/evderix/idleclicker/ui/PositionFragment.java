/*
 * Keeps an integer position that e(...) writes to the outgoing bundle under "position" and that
 * c(...) and d(...) read back when given a bundle. Without a saved bundle, position stays 0 or the
 * value from setPosition.
 */
package evderix.idleclicker.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PositionFragment extends Fragment
{
    private int position = 0;

    public PositionFragment()
    {
    }


    public final int getPosition()
    {
        return this.position;
    }


    public final void setPosition(int position)
    {
        this.position = position;
    }

    @Override
    public final void c(Bundle savedInstanceState)
    {
        super.c(savedInstanceState);

        if (savedInstanceState != null)
            this.position = savedInstanceState.getInt("position");
    }

    @Override
    public final void d(Bundle savedInstanceState)
    {
        super.d(savedInstanceState);

        if (savedInstanceState != null)
            this.position = savedInstanceState.getInt("position");
    }

    @Override
    public final void e(Bundle outState)
    {
        super.e(outState);
        outState.putInt("position", this.position);
    }
}
