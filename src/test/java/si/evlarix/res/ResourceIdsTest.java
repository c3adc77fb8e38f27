/*
 * Checks that the int constants in the hand-kept id classes equal the numbers in the free app's
 * generated R for the app's own resources. Names come from src/main/res, relative to the working
 * directory. For each constant, the type byte of its number picks the R nested class to compare
 * against. Constants whose names are not among the app's resources, or are absent from that R
 * class, are skipped.
 */
package si.evlarix.res;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ResourceIdsTest {

    /** The R type of each type byte of the numbers in the code's id classes. */
    private static final String[] TYPES = {null, "attr", "drawable", "layout", "anim", "xml", "raw", "string", "dimen", null, null, "color", "array", "id"};

    /** Every resource of the app's own under a name with a number in the id classes has that number. */
    @Test
    public void resourcesKeepTheCodesNumbers() throws Exception {
        Set<String> ownNames = new HashSet<>();
        for (File dir : new File("src/main/res").listFiles()) {
            for (File file : dir.listFiles()) {
                // Outside values folders the file name minus its extension is the resource name,
                // so main_screen.xml gives main_screen.
                if (!dir.getName().startsWith("values")) ownNames.add(file.getName().replaceFirst("\\..*", ""));
                // names of values and the ids that layouts add
                if (file.getName().endsWith(".xml"))
                    for (String name : Files.readString(file.toPath()).split("name=\"|@\\+id/")) ownNames.add(name.replaceFirst("[\"\\s].*", ""));
            }
        }
        Class<?>[] idClasses = {LayoutIds.class, ViewIds.class, StringResources.class, ColorResourceIds.class, DimensionResourceIds.class,
                LanguageResourceIds.class, ScanStabilizeIds.class, si.evlarix.myscanscommon.ViewIds.class, si.evlarix.myscanscommon.LayoutIds.class,
                si.evlarix.myscanscommon.StringResourceIds.class, si.evlarix.myscanscommon.OtherResourceIds.class,
                si.evlarix.filemanager.StringResourceIds.class, si.evlarix.filemanager.ViewIdResources.class,
                si.evlarix.filemanager.LayoutResources.class, si.evlarix.filemanager.AttrRes.class,
                si.evlarix.appbook.Ids.class, si.evlarix.appbook.Layouts.class};
        for (Class<?> idClass : idClasses) {
            for (Field field : idClass.getFields()) {
                // Only static int fields hold resource numbers.
                if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) continue;
                int number = field.getInt(null);
                // Resource ids are laid out as package, type, entry bytes: for 0x7f030005, (number
                // >> 16) & 0xff is 3, so TYPES gives layout and R$layout is searched.
                String type = TYPES[(number >> 16) & 0xff];
                // Library resources and names the app does not define are not checked.
                if (!ownNames.contains(field.getName())) continue;
                Field resource;
                try {
                    resource = Class.forName("si.evlarix.myscansfree.R$" + type).getField(field.getName());
                } catch (NoSuchFieldException absent) {
                    // The same name under another type in R leaves nothing to compare.
                    continue;
                }
                // The message names the id class and field whose number differs.
                assertEquals(idClass.getName() + "." + field.getName(), number, resource.getInt(null));
            }
        }
    }
}
