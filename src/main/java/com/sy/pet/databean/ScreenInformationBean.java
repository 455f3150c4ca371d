package com.sy.pet.databean;

/**
 * Screen size, scale (width / 480) and density, saved once at start-up.
 */
public class ScreenInformationBean {
    private int widthScreen;
    private int heightScreen;
    private float scale;
    private float densityScreen;

    public int getWidthScreen() {
        return widthScreen;
    }

    public void setWidthScreen(int widthScreen) {
        this.widthScreen = widthScreen;
    }

    public int getHeightScreen() {
        return heightScreen;
    }

    public void setHeightScreen(int heightScreen) {
        this.heightScreen = heightScreen;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getDensityScreen() {
        return densityScreen;
    }

    public void setDensityScreen(float densityScreen) {
        this.densityScreen = densityScreen;
    }
}
