/*
 * Shows readings from external sensors (light, proximity, temperature, humidity, dew point,
 * absolute humidity and air pressure) as text in a fragment. Each reading has a public string
 * field and a matching TextView. onCreateView inflates the layout, applies the shared font, resets
 * five of the strings to a localized placeholder and binds the seven TextView fields. A caller
 * writes new strings into the value fields and then calls updateViews to copy them to the screen.
 * updateViews needs onCreateView to have run first, because the TextView fields stay null until
 * then.
 */
package app.sensor;

import app.base.EmptyFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.garvilia.app.secretagent.R;
import net.garvilia.app.secretagent.SAActivity;

public class ExtSensorFragment extends EmptyFragment {
    public TextView dewText;
    public TextView pressureText;
    public TextView absHumidityText;
    public TextView lightText;
    public TextView tempText;
    public TextView humidityText;
    public TextView proxyText;
    /**
     * Light and proximity keep these defaults through onCreateView, which does not reset them.
     */
    public String lightValue = "Lux: --";
    public String proxyValue = "Cm: --";
    /**
     * These five defaults only last until onCreateView, which overwrites them with the
     * sen_ext_none resource string.
     */
    public String tempValue = "None";
    public String humidityValue = "None";
    public String dewValue = "None";
    public String absHumidityValue = "None";
    public String pressureValue = "None";

    /**
     * Pushes all seven value strings to their views in one pass, so a caller can change several
     * fields and refresh once. It throws a NullPointerException if called before onCreateView has
     * bound the views, and it touches views, so it must run on the UI thread.
     */
    public void updateViews() {
        this.proxyText.setText(this.proxyValue);
        this.lightText.setText(this.lightValue);
        this.tempText.setText(this.tempValue);
        this.humidityText.setText(this.humidityValue);
        this.dewText.setText(this.dewValue);
        this.absHumidityText.setText(this.absHumidityValue);
        this.pressureText.setText(this.pressureValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sasenext_fr, container, false);
        // Runs before any of the setTypeface calls below read SAActivity.fontTypeface.
        SAActivity.loadFont(getActivity());
        ((TextView) view.findViewById(R.id.textViewextSenfr)).setTypeface(SAActivity.fontTypeface);
        ((TextView) view.findViewById(R.id.textView7SENS22)).setTypeface(SAActivity.fontTypeface);
        ((TextView) view.findViewById(R.id.textView8SENS22)).setTypeface(SAActivity.fontTypeface);
        ((TextView) view.findViewById(R.id.textView9SENS22)).setTypeface(SAActivity.fontTypeface);
        ((TextView) view.findViewById(R.id.textView10SENS22)).setTypeface(SAActivity.fontTypeface);
        ((TextView) view.findViewById(R.id.textView11SENS22)).setTypeface(SAActivity.fontTypeface);
        ((TextView) view.findViewById(R.id.textView12SENS22)).setTypeface(SAActivity.fontTypeface);
        ((TextView) view.findViewById(R.id.textView13SENS22)).setTypeface(SAActivity.fontTypeface);
        // Runs on every view creation, so a recreated view starts from the placeholder instead of
        // the last values held in these fields.
        this.tempValue = getString(R.string.sen_ext_none);
        this.humidityValue = getString(R.string.sen_ext_none);
        this.dewValue = getString(R.string.sen_ext_none);
        this.absHumidityValue = getString(R.string.sen_ext_none);
        this.pressureValue = getString(R.string.sen_ext_none);
        // Each view is kept in a field so updateViews can write to it later without looking it up
        // again.
        this.lightText = (TextView) view.findViewById(R.id.Light22);
        this.lightText.setTypeface(SAActivity.fontTypeface);
        this.proxyText = (TextView) view.findViewById(R.id.Proxy22);
        this.proxyText.setTypeface(SAActivity.fontTypeface);
        this.tempText = (TextView) view.findViewById(R.id.Temperature22);
        this.tempText.setTypeface(SAActivity.fontTypeface);
        this.humidityText = (TextView) view.findViewById(R.id.Humidity22);
        this.humidityText.setTypeface(SAActivity.fontTypeface);
        this.dewText = (TextView) view.findViewById(R.id.Dew22);
        this.dewText.setTypeface(SAActivity.fontTypeface);
        this.absHumidityText = (TextView) view.findViewById(R.id.AbsHumidity22);
        this.absHumidityText.setTypeface(SAActivity.fontTypeface);
        this.pressureText = (TextView) view.findViewById(R.id.AirPressure22);
        this.pressureText.setTypeface(SAActivity.fontTypeface);
        return view;
    }
}
