// Stand-in for Forge's net.minecraftforge.fml.config.IConfigSpec.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

/** A config layout that can check and correct file contents and then serve values from them. */
public interface IConfigSpec<T extends IConfigSpec<T>> {

    /** Takes the loaded (corrected) contents as the source of the values. */
    void acceptConfig(CommentedConfig data);

    /** Corrects the contents in place; returns the number of corrections. */
    int correct(CommentedConfig data);
}
