package com.ixdalio.hino;

/**
 * L'activité de base de l'application qui gèrent les fonctionnalités de commuications avec
 * le serveur.
 */
public class HinoAppCompatActivity extends HinoActivityNew
{

    /**
     * After the default back handling, this finishes with the slide-right transition so screens
     * close with the app's animation.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finishThisActivityWithTransition();
    }

    @Override
    protected Class<?> getHomeActivity()
    {
        return null;
    }
}
