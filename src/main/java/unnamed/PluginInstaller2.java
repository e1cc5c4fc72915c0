/*
 * Installs one plugin into a work directory, named from its id and version, under the manager's
 * plugin work directory. It copies the source plugin's file there and then acts as the PluginInfo
 * for that copy. initialize must run before anything else: copyInfo supplies the id and version
 * that createWorkDir needs, the work directory is needed to place optimizedFile, and copyDexFile
 * needs optimizedFile. isInstalled checks the copy plus the libs and opt subdirectories;
 * loadPlugin validates any existing opt output and builds a LoadedPlugin, whose package name
 * destroy later removes from the manager.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.FileDirCreateException;
import com.base.bgcplugin.exception.InitializationException;
import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.bgcplugin.framework.LoadedPlugin;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 插件安装类
 */
public class PluginInstaller2 implements PluginInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 插件管理器
     */
    public final InstalledPluginManager pluginManager;
    /**
     * 插件id
     */
    public String pluginId;
    /**
     * 插件版本信息
     */
    public String pluginVersion;
    /**
     * 插件签名
     */
    public String pluginSignature;

    /**
     * 是否可调试
     */
    public boolean debuggable;

    /**
     * 插件信息
     */
    public PluginInfo parentInfo;

    /**
     * 工作目录中的插件文件
     */
    public File optimizedFile;

    /**
     * 插件包名
     */
    public String packageName;
    /**
     * 插件工作目录
     */
    public File workDir;

    /**
     * libs目录
     */
    public File libsDir;
    /**
     * opt目录
     */
    public File optDir;

    public PluginInstaller2(InstalledPluginManager pm) {
        pluginManager = pm;
    }

    public void initialize(PluginInfo pluginInfo) throws InitializationException {
        if (PatchProxy.proxy(new Object[]{pluginInfo}, this, changeQuickRedirect, false, 455, new Class[]{PluginInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        copyInfo(pluginInfo);
        createWorkDir();
        parentInfo = pluginInfo;
        // optimizedFile can only be built once createWorkDir has set workDir. It must be set
        // before copyDexFile, which compares against it and copies into it. parentInfo is kept so
        // that destroy can also destroy the source.
        optimizedFile = new File(workDir, NameUtils.getPluginFileName(pluginId));
        copyDexFile(pluginInfo.getOptimizedFile());
    }

    /**
     * 初始化插件基础信息
     */
    public final void copyInfo(PluginInfo pluginInfo) {
        if (PatchProxy.proxy(new Object[]{pluginInfo}, this, changeQuickRedirect, false, 454, new Class[]{PluginInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Copies id, version, debuggable flag and signature but no file paths, because this
        // installer places its own copy under workDir.
        pluginId = pluginInfo.getPluginId();
        pluginVersion = pluginInfo.getPluginVersion();
        debuggable = pluginInfo.isDebuggable();
        pluginSignature = pluginInfo.getPluginSignature();
    }

    @Override
    public String getPluginId() {
        return pluginId;
    }

    @Override
    public boolean isDebuggable() {
        return debuggable;
    }

    @Override
    public File getOptimizedFile() {
        return optimizedFile;
    }

    /**
     * The installer's copy of the plugin file, in its work directory.
     */
    @Override
    public File getPluginFile() {
        return optimizedFile;
    }

    @Override
    public boolean equals(Object o) {
        // Equal to any PluginInfo with the same id and version, compared null-safely; signature,
        // debuggable flag and files are ignored. z starts true, so two null versions count as
        // equal.
        boolean z = true;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 465, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof PluginInfo)) {
            return false;
        }
        PluginInfo other = (PluginInfo) o;
        String str = this.pluginId;
        if (str != null ? !str.equals(other.getPluginId()) : other.getPluginId() != null) {
            return false;
        }
        String str2 = this.pluginVersion;
        String otherVersion = other.getPluginVersion();
        if (str2 != null) {
            z = str2.equals(otherVersion);
        } else if (otherVersion != null) {
            z = false;
        }
        return z;
    }

    @Override
    public String getPluginVersion() {
        return pluginVersion;
    }

    @Override
    public String getPluginSignature() {
        return pluginSignature;
    }

    /**
     * 清除插件工作目录
     */
    public void clearWorkDir() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 457, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Precondition: workDir exists as a directory, which createWorkDir ensures; otherwise
        // listFiles returns null. count ends as the number of children that could not be deleted,
        // so three children with one failure leave 1.
        File deleteFile = workDir;
        File[] files = deleteFile.listFiles();
        int count = files.length;
        for (File f : files) {
            if (f.delete()) {
                count--;
            }
        }
        if (count > 0) {
            // When anything is left, the directory is renamed to its name plus _delete, after
            // removing an earlier entry of that name. An empty directory is then recreated in its
            // place, so the work dir ends up empty unless the rename fails.
            File deleted = new File(deleteFile.getParent(), deleteFile.getName() + "_delete");
            if (deleted.exists()) {
                deleted.delete();
            }
            deleteFile.renameTo(deleted);
            deleteFile.mkdirs();
        }
    }

    @Override
    public int hashCode() {
        int i = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 466, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Computes 31 * hash(id) + hash(version), with null counting as 0, over the same two
        // fields that equals compares. Example: id null and version a give 97.
        int hashCode = this.pluginId != null ? this.pluginId.hashCode() : 0;
        int i2 = hashCode * 31;
        if (this.pluginVersion != null) {
            i = this.pluginVersion.hashCode();
        }
        return i2 + i;
    }

    public File getLibsDir() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 462, new Class[0], File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        // Created and cached on the first call; workDir must already have been set by
        // createWorkDir.
        if (this.libsDir == null) {
            this.libsDir = new File(workDir, "libs");
            FileUtils.ensureDir(this.libsDir);
        }
        return this.libsDir;
    }

    public File getOptDir() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 463, new Class[0], File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        // Same lazy creation as getLibsDir, for the opt subdirectory that checkOatFile and
        // isInstalled read.
        if (this.optDir == null) {
            this.optDir = new File(workDir, "opt");
            FileUtils.ensureDir(this.optDir);
        }
        return this.optDir;
    }

    /**
     * 创建插件工作目录
     */
    public void createWorkDir() throws InitializationException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 458, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The directory name comes from pluginId and pluginVersion, so copyInfo must run first,
        // and the same id and version reuse the same directory.
        workDir = new File(pluginManager.getPluginWorkDir(), NameUtils.getWorkDirName(this.pluginId, this.pluginVersion));
        if (!FileUtils.ensureDir(workDir)) {
            throw new FileDirCreateException(workDir);
        }
    }


    @Override
    public void destroy() throws PluginException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 461, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // packageName is set only by loadPlugin, so a plugin that was never loaded skips removal
        // from the manager.
        if (!TextUtils.isEmpty(this.packageName)) {
            this.pluginManager.removeLoadedPlugin(this.packageName);
        }
        PluginInfo parentInfo2 = this.parentInfo;
        if (parentInfo2 != null) {
            parentInfo2.destroy();
        }
        // File.delete removes only an empty directory, so on failure the direct children are
        // deleted instead. The directory itself is not deleted again here, and the log shows the
        // result of the first attempt.
        boolean deleted = this.workDir.delete();
        File[] chileds = this.workDir.listFiles();
        if (!deleted && chileds != null && chileds.length > 0) {
            for (File child : chileds) {
                child.delete();
            }
        }
        BgcLogger.d("install", "work dir delete result : " + deleted);
    }

    /**
     * 复制插件文件到插件工作目录
     */
    public void copyDexFile(File srcFile) throws InitializationException {
        if (PatchProxy.proxy(new Object[]{srcFile}, this, changeQuickRedirect, false, 456, new Class[]{File.class}, Void.TYPE).isSupported) {
            return;
        }
        // There is nothing to copy when the source already is this installer's file. An existing
        // copy is kept as it is; only a missing copy causes the work dir to be cleared and the
        // source copied. An IOException is rethrown as InitializationException.
        if (srcFile.equals(this.optimizedFile)) {
            return;
        }
        try {
            if (!this.optimizedFile.exists()) {
                clearWorkDir();
                FileUtils.copyFile(srcFile, this.optimizedFile);
            }
            return;
        } catch (IOException ex) {
            throw new InitializationException(ex);
        }
    }


    /**
     * 插件是否已经安装
     */
    @Override
    public boolean isInstalled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 459, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        File dexFile = getOptimizedFile();
        if (dexFile == null || !dexFile.exists()) {
            return false;
        }
        // Calling getLibsDir may create the libs directory as a side effect. An empty or
        // unreadable directory means the plugin is not installed.
        String[] files = getLibsDir().list();
        if (files == null || files.length == 0) {
            return false;
        }
        // The opt directory is required only when OAT is supported and execution is not
        // interpret-only.
        if (!InterpretSupport.supportsOat() || InterpretSupport.isInterpretOnly()) {
            return true;
        }
        String[] files2 = getOptDir().list();
        if (files2 == null || files2.length == 0) {
            return false;
        }
        return true;
    }

    /**
     * 加载插件
     */
    @Override
    public LoadedPlugin loadPlugin(Context hostContext) throws PluginException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{hostContext}, this, changeQuickRedirect, false, 460, new Class[]{Context.class}, LoadedPlugin.class);
        if (result.isSupported) {
            return (LoadedPlugin) result.result;
        }
        try {
            // Existing opt output is validated before the LoadedPlugin is built. Every Throwable,
            // including a LoadException from that check, is converted by PluginException.convert.
            checkOatFile(getOptimizedFile(), getOptDir());
            LoadedPlugin instance = new LoadedPlugin(this.pluginManager, this);
            this.packageName = instance.getPackageName();
            return instance;
        } catch (Throwable t) {
            throw PluginException.convert(t);
        }
    }

    public final void checkOatFile(File file, File optDir2) throws LoadException {
        if (PatchProxy.proxy(new Object[]{file, optDir2}, this, changeQuickRedirect, false, 464, new Class[]{File.class, File.class}, Void.TYPE).isSupported) {
            return;
        }
        // The checked output is the dex base name of file plus .dex inside optDir2. It is examined
        // only when it exists, is readable and OAT is supported.
        File outputFile = new File(optDir2, FileUtils.getDexBaseName(file) + ".dex");
        if (outputFile.exists() && outputFile.canRead() && InterpretSupport.supportsOat()) {
            BgcLogger.d("BgcPlugin", "check oat file format: %s, size: %d", outputFile.getAbsolutePath(), Long.valueOf(outputFile.length()));
            try {
                // Only a file type of 1 goes on to full parsing. Any other type, or an IOException
                // while reading the type, ends the check without error.
                if (ElfFile.getFileType(outputFile) != 1) {
                    return;
                }
            } catch (IOException e2) {
                return;
            }
            ElfFile elfFile;
            try {
                // A parse failure is logged and thrown as LoadException. A successful parse is
                // closed at once, so the ElfFile serves only as a format check.
                elfFile = new ElfFile(outputFile);
            } catch (Throwable e) {
                try {
                    BgcLogger.e("oat file %s is not elf format, try to delete it", outputFile.getAbsolutePath());
                    throw new LoadException("check oat file error", e);
                } finally {
                    IoUtils.closeQuietly((Closeable) null);
                }
            }
            IoUtils.closeQuietly(elfFile);
        }
    }
}
