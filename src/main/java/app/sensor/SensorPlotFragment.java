/*
 * Plots motion-sensor samples one group at a time: orientation angles, acceleration or magnetic
 * field, three lines each. onCreateView creates all nine series, puts the orientation group on the
 * single plot and wires previous and next buttons. The buttons cycle pageIndex through 0, 1 and 2
 * with wrap-around. Each press swaps the plotted series, the range bounds, the labels and the
 * readout text. updateOrientation, updateAccel and updateMagnet each append one sample to their
 * own three series, trimming old samples, and format a readout. They redraw and change the text
 * only when their own group is on screen. They need onCreateView to have created the series first.
 */
package app.sensor;

import app.base.EmptyFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;

import java.text.DecimalFormat;

import net.garvilia.app.secretagent.R;
import net.garvilia.app.secretagent.SAActivity;

public class SensorPlotFragment extends EmptyFragment {
    public XYPlot spareXYPlot = null;
    /**
     * The one plot that every page shares; the buttons swap which three series are attached to it.
     */
    public XYPlot sensorPlot = null;
    public SimpleXYSeries spareSeries = null;
    /**
     * Each series holds only y values; with implicit x values a point's x is its index in the
     * series.
     */
    public SimpleXYSeries azimuthSeries = null;
    public SimpleXYSeries pitchSeries = null;
    public SimpleXYSeries rollSeries = null;
    public SimpleXYSeries accelXSeries = null;
    public SimpleXYSeries accelYSeries = null;
    public SimpleXYSeries accelZSeries = null;
    public SimpleXYSeries magnetXSeries = null;
    public SimpleXYSeries magnetYSeries = null;
    public SimpleXYSeries magnetZSeries = null;
    public ImageButton nextButton = null;
    public ImageButton prevButton = null;
    // 0 = orientation, 1 = accelerometer, 2 = magnetometer
    public int pageIndex;
    /**
     * Header that shows which group is displayed; the buttons set it on each page change.
     */
    public TextView titleText;
    /**
     * Three-line readout for the displayed group, written by the buttons and by the update method
     * of the active page.
     */
    public TextView dataText;
    /**
     * These three strings hold the latest formatted readout per group. A page switch writes an N/A
     * template instead of using them, so the new page shows numbers only after its next sample
     * arrives.
     */
    public String angleText;
    public String accelText;
    public String magnetText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sasenchip_fr, container, false);
        int w;
        SAActivity.loadFont(getActivity());
        TextView header = (TextView) view.findViewById(R.id.textViewchipSenfr);
        header.setTypeface(SAActivity.fontTypeface);
        this.titleText = (TextView) view.findViewById(R.id.textViewchipSentypefr);
        this.titleText.setTypeface(SAActivity.fontTypeface);
        this.dataText = (TextView) view.findViewById(R.id.textViewchipSentypedatafr);
        this.dataText.setTypeface(SAActivity.fontTypeface);
        LinearLayout linearLayoutDrawView = (LinearLayout) view.findViewById(R.id.linlaychip);
        ViewGroup.LayoutParams chiplayoutParams = linearLayoutDrawView.getLayoutParams();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The longer screen side is used, so the plot area gets the same height in portrait and
        // landscape. For example, 1080x1920 and 1920x1080 both give w = 1920.
        int width = display.getWidth();
        int height = display.getHeight();
        if (width > height) {
            w = width;
        } else {
            w = height;
        }
        // The height is 35% of the longer side, truncated by the int cast. For example, 1920 *
        // 0.35 = 672.0, which gives 672 pixels.
        float relativePercentage = w * 0.35f;
        chiplayoutParams.height = (int) relativePercentage;
        this.sensorPlot = (XYPlot) view.findViewById(R.id.aprLevelsPlot);
        this.azimuthSeries = new SimpleXYSeries("Az.");
        // The implicit x values make the domain a sample count, which the fixed 0 to 300 domain
        // below is sized for.
        this.azimuthSeries.useImplicitXVals();
        this.pitchSeries = new SimpleXYSeries("Pitch");
        this.pitchSeries.useImplicitXVals();
        this.rollSeries = new SimpleXYSeries("Roll");
        this.rollSeries.useImplicitXVals();
        this.magnetXSeries = new SimpleXYSeries("X");
        this.magnetXSeries.useImplicitXVals();
        this.magnetYSeries = new SimpleXYSeries("Y");
        this.magnetYSeries.useImplicitXVals();
        this.magnetZSeries = new SimpleXYSeries("Z");
        this.magnetZSeries.useImplicitXVals();
        this.accelXSeries = new SimpleXYSeries("X");
        this.accelXSeries.useImplicitXVals();
        this.accelYSeries = new SimpleXYSeries("Y");
        this.accelYSeries.useImplicitXVals();
        this.accelZSeries = new SimpleXYSeries("Z");
        this.accelZSeries.useImplicitXVals();
        // These are the orientation page's bounds. The buttons reapply these same values when
        // returning to page 0, because other pages change them.
        this.sensorPlot.setRangeBoundaries(-180, 359, BoundaryMode.FIXED);
        // The domain is fixed at 0 to 300 on every page. Trimming keeps at most 301 samples
        // (indices 0 to 300), so a full series spans the whole width.
        this.sensorPlot.setDomainBoundaries(0, 300, BoundaryMode.FIXED);
        // The colors go blue-ish, green-ish and red-ish for the first, second and third series.
        // Every page reuses this order, so X, Y and Z always keep the same colors.
        this.sensorPlot.addSeries(this.azimuthSeries, new LineAndPointFormatter(Color.rgb(100, 100, 200), null, null, null));
        this.sensorPlot.addSeries(this.pitchSeries, new LineAndPointFormatter(Color.rgb(100, 200, 100), null, null, null));
        this.sensorPlot.addSeries(this.rollSeries, new LineAndPointFormatter(Color.rgb(200, 100, 100), null, null, null));
        this.sensorPlot.setDomainStepMode(XYStepMode.INCREMENT_BY_VAL);
        // Domain ticks fall every 30 samples, giving 11 ticks across 0 to 300.
        this.sensorPlot.setDomainStepValue(30.0d);
        this.sensorPlot.setTicksPerRangeLabel(3);
        this.sensorPlot.setDomainLabel(getString(R.string.sen_sample));
        this.sensorPlot.getDomainLabelWidget().pack();
        this.sensorPlot.setRangeLabel(getString(R.string.sen_int_angle));
        this.sensorPlot.getRangeLabelWidget().pack();
        // The "#" pattern shows whole numbers only, so 12.7 is labelled 13.
        this.sensorPlot.setRangeValueFormat(new DecimalFormat("#"));
        this.sensorPlot.setDomainValueFormat(new DecimalFormat("#"));
        // Page 0 matches the orientation series just added, which the remove step in both button
        // handlers relies on.
        this.pageIndex = 0;
        // Until the first orientation sample arrives, the readout shows N/A for all three axes.
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.sen_int_degs));
        sb.append(" X: ");
        sb.append("N/A");
        sb.append("\n");
        sb.append(getString(R.string.sen_int_degs));
        sb.append(" Y: ");
        sb.append("N/A");
        sb.append("\n");
        sb.append(getString(R.string.sen_int_degs));
        sb.append(" Z: ");
        sb.append("N/A");
        this.dataText.setText(sb.toString());
        this.nextButton = (ImageButton) view.findViewById(R.id.sasennewnextbtn);
        this.prevButton = (ImageButton) view.findViewById(R.id.sasennewprevbtn);
        // The previous and next handlers repeat the same per-page setup. Changing how a page looks
        // means editing both handlers in the same way.
        this.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str;
                // The series of the page being left are detached first, so only one group of three
                // lines is ever on the plot.
                if (pageIndex == 0) {
                    sensorPlot.removeSeries(azimuthSeries);
                    sensorPlot.removeSeries(pitchSeries);
                    sensorPlot.removeSeries(rollSeries);
                } else if (pageIndex == 1) {
                    sensorPlot.removeSeries(accelXSeries);
                    sensorPlot.removeSeries(accelYSeries);
                    sensorPlot.removeSeries(accelZSeries);
                } else {
                    sensorPlot.removeSeries(magnetXSeries);
                    sensorPlot.removeSeries(magnetYSeries);
                    sensorPlot.removeSeries(magnetZSeries);
                }
                // Wraps backwards: 2 to 1, 1 to 0, then 0 back to 2.
                if (pageIndex == 0) {
                    pageIndex = 2;
                } else {
                    pageIndex--;
                }
                // The bounds, series, label and format are all reapplied, because the page being
                // left may have changed each of them.
                if (pageIndex == 0) {
                    sensorPlot.setRangeBoundaries(-180, 359, BoundaryMode.FIXED);
                    sensorPlot.addSeries(azimuthSeries, new LineAndPointFormatter(Color.rgb(100, 100, 200), null, null, null));
                    sensorPlot.addSeries(pitchSeries, new LineAndPointFormatter(Color.rgb(100, 200, 100), null, null, null));
                    sensorPlot.addSeries(rollSeries, new LineAndPointFormatter(Color.rgb(200, 100, 100), null, null, null));
                    sensorPlot.setRangeLabel(getString(R.string.sen_int_angle));
                    sensorPlot.getRangeLabelWidget().pack();
                    sensorPlot.setRangeValueFormat(new DecimalFormat("#"));
                    titleText.setText(getString(R.string.sen_int_orient));
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(R.string.sen_int_degs));
                    sb.append(" X: ");
                    sb.append("N/A");
                    sb.append("\n");
                    sb.append(getString(R.string.sen_int_degs));
                    sb.append(" Y: ");
                    sb.append("N/A");
                    sb.append("\n");
                    sb.append(getString(R.string.sen_int_degs));
                    sb.append(" Z: ");
                    sb.append("N/A");
                    str = sb.toString();
                } else if (pageIndex == 1) {
                    // The acceleration page uses a fixed range of -20 to 20.
                    sensorPlot.setRangeBoundaries(-20, 20, BoundaryMode.FIXED);
                    sensorPlot.addSeries(accelXSeries, new LineAndPointFormatter(Color.rgb(100, 100, 200), null, null, null));
                    sensorPlot.addSeries(accelYSeries, new LineAndPointFormatter(Color.rgb(100, 200, 100), null, null, null));
                    sensorPlot.addSeries(accelZSeries, new LineAndPointFormatter(Color.rgb(200, 100, 100), null, null, null));
                    sensorPlot.setRangeLabel("M/S2");
                    sensorPlot.getRangeLabelWidget().pack();
                    sensorPlot.setRangeValueFormat(new DecimalFormat("#"));
                    titleText.setText(getString(R.string.sen_int_accel));
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("M/S2 X: ");
                    sb2.append("N/A");
                    sb2.append("\n");
                    sb2.append("M/S2 Y: ");
                    sb2.append("N/A");
                    sb2.append("\n");
                    sb2.append("M/S2 Z: ");
                    sb2.append("N/A");
                    str = sb2.toString();
                } else {
                    // The magnetic page uses a fixed range of -200 to 200.
                    sensorPlot.setRangeBoundaries(-200, 200, BoundaryMode.FIXED);
                    sensorPlot.addSeries(magnetXSeries, new LineAndPointFormatter(Color.rgb(100, 100, 200), null, null, null));
                    sensorPlot.addSeries(magnetYSeries, new LineAndPointFormatter(Color.rgb(100, 200, 100), null, null, null));
                    sensorPlot.addSeries(magnetZSeries, new LineAndPointFormatter(Color.rgb(200, 100, 100), null, null, null));
                    sensorPlot.setRangeLabel("MicroTesla");
                    sensorPlot.getRangeLabelWidget().pack();
                    sensorPlot.setRangeValueFormat(new DecimalFormat("#"));
                    titleText.setText(getString(R.string.sen_int_magnet));
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("MicroTesla X: ");
                    sb3.append("N/A");
                    sb3.append("\n");
                    sb3.append("MicroTesla Y: ");
                    sb3.append("N/A");
                    sb3.append("\n");
                    sb3.append("MicroTesla Z: ");
                    sb3.append("N/A");
                    str = sb3.toString();
                }
                // The readout is reset to the N/A template of the new page; the next matching
                // update replaces it with numbers.
                dataText.setText(str);
                // The plot is redrawn here so the page change shows at once, instead of waiting
                // for the next sample of that group.
                sensorPlot.redraw();
            }
        });
        // Mirrors the previous handler, but the index moves forward instead of backward.
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str;
                if (pageIndex == 0) {
                    sensorPlot.removeSeries(azimuthSeries);
                    sensorPlot.removeSeries(pitchSeries);
                    sensorPlot.removeSeries(rollSeries);
                } else if (pageIndex == 1) {
                    sensorPlot.removeSeries(accelXSeries);
                    sensorPlot.removeSeries(accelYSeries);
                    sensorPlot.removeSeries(accelZSeries);
                } else {
                    sensorPlot.removeSeries(magnetXSeries);
                    sensorPlot.removeSeries(magnetYSeries);
                    sensorPlot.removeSeries(magnetZSeries);
                }
                // Wraps forwards: 0 to 1, 1 to 2, then 2 back to 0.
                if (pageIndex == 2) {
                    pageIndex = 0;
                } else {
                    pageIndex++;
                }
                if (pageIndex == 0) {
                    sensorPlot.setRangeBoundaries(-180, 359, BoundaryMode.FIXED);
                    sensorPlot.addSeries(azimuthSeries, new LineAndPointFormatter(Color.rgb(100, 100, 200), null, null, null));
                    sensorPlot.addSeries(pitchSeries, new LineAndPointFormatter(Color.rgb(100, 200, 100), null, null, null));
                    sensorPlot.addSeries(rollSeries, new LineAndPointFormatter(Color.rgb(200, 100, 100), null, null, null));
                    sensorPlot.setRangeLabel(getString(R.string.sen_int_angle));
                    sensorPlot.getRangeLabelWidget().pack();
                    sensorPlot.setRangeValueFormat(new DecimalFormat("#"));
                    titleText.setText(getString(R.string.sen_int_orient));
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(R.string.sen_int_degs));
                    sb.append(" X: ");
                    sb.append("N/A");
                    sb.append("\n");
                    sb.append(getString(R.string.sen_int_degs));
                    sb.append(" Y: ");
                    sb.append("N/A");
                    sb.append("\n");
                    sb.append(getString(R.string.sen_int_degs));
                    sb.append(" Z: ");
                    sb.append("N/A");
                    str = sb.toString();
                } else if (pageIndex == 1) {
                    sensorPlot.setRangeBoundaries(-20, 20, BoundaryMode.FIXED);
                    sensorPlot.addSeries(accelXSeries, new LineAndPointFormatter(Color.rgb(100, 100, 200), null, null, null));
                    sensorPlot.addSeries(accelYSeries, new LineAndPointFormatter(Color.rgb(100, 200, 100), null, null, null));
                    sensorPlot.addSeries(accelZSeries, new LineAndPointFormatter(Color.rgb(200, 100, 100), null, null, null));
                    sensorPlot.setRangeLabel("M/S2");
                    sensorPlot.getRangeLabelWidget().pack();
                    sensorPlot.setRangeValueFormat(new DecimalFormat("#"));
                    titleText.setText(getString(R.string.sen_int_accel));
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("M/S2 X: ");
                    sb2.append("N/A");
                    sb2.append("\n");
                    sb2.append("M/S2 Y: ");
                    sb2.append("N/A");
                    sb2.append("\n");
                    sb2.append("M/S2 Z: ");
                    sb2.append("N/A");
                    str = sb2.toString();
                } else {
                    sensorPlot.setRangeBoundaries(-200, 200, BoundaryMode.FIXED);
                    sensorPlot.addSeries(magnetXSeries, new LineAndPointFormatter(Color.rgb(100, 100, 200), null, null, null));
                    sensorPlot.addSeries(magnetYSeries, new LineAndPointFormatter(Color.rgb(100, 200, 100), null, null, null));
                    sensorPlot.addSeries(magnetZSeries, new LineAndPointFormatter(Color.rgb(200, 100, 100), null, null, null));
                    sensorPlot.setRangeLabel("MicroTesla");
                    sensorPlot.getRangeLabelWidget().pack();
                    sensorPlot.setRangeValueFormat(new DecimalFormat("#"));
                    titleText.setText(getString(R.string.sen_int_magnet));
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("MicroTesla X: ");
                    sb3.append("N/A");
                    sb3.append("\n");
                    sb3.append("MicroTesla Y: ");
                    sb3.append("N/A");
                    sb3.append("\n");
                    sb3.append("MicroTesla Z: ");
                    sb3.append("N/A");
                    str = sb3.toString();
                }
                dataText.setText(str);
                sensorPlot.redraw();
            }
        });
        return view;
    }

    /**
     * Synchronized on the fragment, so the three update methods and their series edits do not
     * interleave. The method touches views when page 0 is shown, so callers must then be on the UI
     * thread. It throws a NullPointerException if called before onCreateView has created the
     * series.
     */
    public synchronized void updateOrientation(float azimuth, float pitch, float roll) {
        // Only rollSeries is checked, but all three series grow and shrink together, so they keep
        // equal lengths. Trimming happens at 301 samples: 301 becomes 300, then the add makes it
        // 301 again.
        if (this.rollSeries.size() > 300) {
            this.rollSeries.removeFirst();
            this.pitchSeries.removeFirst();
            this.azimuthSeries.removeFirst();
        }
        // The x argument is null because implicit x values take the sample's index.
        this.azimuthSeries.addLast(null, azimuth);
        this.pitchSeries.addLast(null, pitch);
        this.rollSeries.addLast(null, roll);
        StringBuilder sb = new StringBuilder();
        sb.append("Deg X: ");
        // "#.##" keeps at most two decimals and drops trailing zeros. For example, 12.5 gives
        // "12.5" and 3.0 gives "3".
        sb.append(new DecimalFormat("#.##").format(azimuth));
        sb.append("\n");
        sb.append("Deg Y: ");
        sb.append(new DecimalFormat("#.##").format(pitch));
        sb.append("\n");
        sb.append("Deg Z: ");
        // The last value is concatenated outside the builder, so the readout ends without a
        // newline.
        this.angleText = sb.toString() + new DecimalFormat("#.##").format(roll);
        // A hidden group still collects samples, so switching to it shows its recent history
        // instead of an empty plot.
        if (this.pageIndex == 0) {
            this.sensorPlot.redraw();
            this.dataText.setText(this.angleText);
        }
    }

    /**
     * Follows the same pattern as updateOrientation, for acceleration. It trims on accelXSeries'
     * size and shows its output only on page 1.
     */
    public synchronized void updateAccel(float x, float y, float z) {
        if (this.accelXSeries.size() > 300) {
            this.accelXSeries.removeFirst();
            this.accelYSeries.removeFirst();
            this.accelZSeries.removeFirst();
        }
        this.accelXSeries.addLast(null, x);
        this.accelYSeries.addLast(null, y);
        this.accelZSeries.addLast(null, z);
        StringBuilder sb = new StringBuilder();
        sb.append("M/S2 X: ");
        sb.append(new DecimalFormat("#.##").format(x));
        sb.append("\n");
        sb.append("M/S2 Y: ");
        sb.append(new DecimalFormat("#.##").format(y));
        sb.append("\n");
        sb.append("M/S2 Z: ");
        this.accelText = sb.toString() + new DecimalFormat("#.##").format(z);
        // Only page 1 shows acceleration, so redrawing and updating the text are skipped on other
        // pages.
        if (this.pageIndex == 1) {
            this.sensorPlot.redraw();
            this.dataText.setText(this.accelText);
        }
    }

    /**
     * Follows the same pattern as updateOrientation, for the magnetic field. It trims on
     * magnetXSeries' size and shows its output only on page 2.
     */
    public synchronized void updateMagnet(float x, float y, float z) {
        if (this.magnetXSeries.size() > 300) {
            this.magnetXSeries.removeFirst();
            this.magnetYSeries.removeFirst();
            this.magnetZSeries.removeFirst();
        }
        this.magnetXSeries.addLast(null, x);
        this.magnetYSeries.addLast(null, y);
        this.magnetZSeries.addLast(null, z);
        StringBuilder sb = new StringBuilder();
        sb.append("MicroTesla X: ");
        sb.append(new DecimalFormat("#.##").format(x));
        sb.append("\n");
        sb.append("MicroTesla Y: ");
        sb.append(new DecimalFormat("#.##").format(y));
        sb.append("\n");
        sb.append("MicroTesla Z: ");
        this.magnetText = sb.toString() + new DecimalFormat("#.##").format(z);
        // Page 2 is the only page that shows the magnetic readout.
        if (this.pageIndex == 2) {
            this.sensorPlot.redraw();
            this.dataText.setText(this.magnetText);
        }
    }
}
