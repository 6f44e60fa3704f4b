package settings;

import android.content.Context;

/** The user's drawing settings: sound on or off, stroke size, selected colour and tool. */
public class DrawingSettings {

    private boolean sound;
    private int size;
    private int selectedColor;
    private int tool;

    public DrawingSettings(Context context) {
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** The index in the palette of the selected colour. */
    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getTool() {
        return tool;
    }

    public void setTool(int tool) {
        this.tool = tool;
    }
}
