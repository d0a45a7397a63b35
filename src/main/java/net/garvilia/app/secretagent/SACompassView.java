package net.garvilia.app.secretagent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The compass dial, drawn turned back by the heading so that its north mark points north.
 */
public class SACompassView extends View {

  // The smoothed heading in radians, set by SASImage on each sensor event.
  public float direction = 0;

  public Drawable dial;

  public SACompassView(Context context) {
    super(context);
    dial = context.getResources().getDrawable(R.drawable.compass_dial);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The dial is square, sized to the smaller side and centred, so it keeps its shape.
    int size = Math.min(getWidth(), getHeight());
    int left = (getWidth() - size) / 2;
    int top = (getHeight() - size) / 2;
    dial.setBounds(left, top, left + size, top + size);

    canvas.save();
    // Radians are turned into degrees and negated about the centre. A heading of pi/2 (east) turns
    // the dial -90 degrees, bringing its north mark to the left.
    canvas.rotate(-direction * 180.f / (float) Math.PI, getWidth() / 2.f, getHeight() / 2.f);
    dial.draw(canvas);
    canvas.restore();
  }
}
