/*
 * Holds the one application-wide context: the constructor registers it as the static instance, and
 * init reads the bundled init.properties and saved settings, applies a deployment file, and builds
 * the password store, file store, SSL manager and proxy manager with its handlers. start then sets
 * JVM protocol-handler and DNS-cache properties, starts background tasks and the proxy manager,
 * loads and updates tools, and enables system proxies, so init must run first. exit asks every
 * registered ExitListener; if none objects, stop disables system proxies, saves settings and
 * finishes background tasks before the JVM exits. Messages, errors and option prompts go to the
 * console or log, and several protected methods let subclasses replace them.
 */
package com.xk72.charles;

import com.xk72.charles.config.CharlesConfiguration;
import com.xk72.charles.config.RegistrationConfiguration;
import com.xk72.charles.store.CharlesPasswordStoreException;
import com.xk72.charles.tools.CharlesToolProvider;
import com.xk72.charles.tools.lib.CharlesTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CharlesContext
{
	private static final Logger LOG = Logger.getLogger(CharlesContext.class.getName());

	/**
	 * Null until init loads it from Settings; the profile, tool and deployment methods all read
	 * it.
	 */
	private CharlesConfiguration configuration;
	private String versionName;
	/**
	 * Comma- or space-separated class names from init.properties, parsed by loadTools; both stay
	 * null if the key is absent, which gives an empty tool list.
	 */
	private String userToolsClasses;
	private String proxyToolsClasses;
	/**
	 * Every non-null tool from both lists and from the providers, in load order; it is null until
	 * start runs initTools.
	 */
	private List<CharlesTool> allTools;
	private List<CharlesTool> userTools;
	private List<CharlesTool> proxyTools;
	private ProxyManager proxyManager;

	private static final String PROTOCOLS_PACKAGE = "com.xk72.charles.protocols";
	private final FileManager fileManager;

	protected CharlesContext()
	{
		// Called before the instance check, so a subclass override runs even when this constructor
		// then throws, and it runs before the subclass's own field initialisers.
		this.fileManager = this.createFileManager();

		// Only one context may exist; a second construction throws, and the first stays as the
		// instance.
		if (instance != null)
			throw new IllegalStateException("CharlesContext has already been constructed");

		instance = this;
	}

	protected FileManager createFileManager()
	{
		return new CharlesFileManager();
	}

	public void init()
	{
		this.status("Loading Configuration");

		Properties p = new Properties();
		// A read failure becomes an InternalError, which aborts init.
		try (InputStream in = CharlesContext.class.getResourceAsStream("/com/xk72/charles/init.properties"))
		{
			p.load(in);
		}
		catch (IOException ioe)
		{
			throw new InternalError(ioe.toString());
		}

		// A missing key leaves the matching field null.
		this.versionName = p.getProperty("charlesVersion");
		this.userToolsClasses = p.getProperty("userTools");
		this.proxyToolsClasses = p.getProperty("proxyTools");

		this.status("Loading Preferences");

		this.configuration = Settings.load();

		// only the first deployment file found is applied
		if (!this.applyDeploymentFile(Settings.getInstallFolder()))
		{
			this.applyDeploymentFile(Settings.getFolder());
		}

		// If the keystore in the settings folder can't be used, the catch falls back to a
		// MemoryPasswordStore, so init still ends with a password store in place.
		File file = new File(Settings.getFolder(), "passwords.keystore");
		try
		{
			this.passwordStore = new com.xk72.charles.store.KeystorePasswordStore(file);
		}
		catch (CharlesPasswordStoreException e)
		{
			LOG.log(Level.WARNING, "Could not create keystore file based password store", e);
			this.passwordStore = new com.xk72.charles.store.MemoryPasswordStore();
		}

		this.fileStore = new com.xk72.charles.store.FileStore(new File(Settings.getFolder(), "files"));

		// The no-argument overload is the hook; a subclass can call the final overload with its
		// own ClientSocketFactory.
		this.initSslManager();

		this.proxyManager = new ProxyManager(this);
		// createProxyRegistry is overridable, so a subclass can supply its own registry before the
		// handlers are added.
		this.proxyManager.setRegistry(this.createProxyRegistry());
		this.proxyManager.addHandler(new com.xk72.charles.proxy.ConnectHandler());
		this.proxyManager.addHandler(new com.xk72.charles.proxy.HttpHandler());
		this.proxyManager.addHandler(new com.xk72.charles.proxy.HttpsHandler());
		this.proxyManager.addHandler(new com.xk72.charles.proxy.VersionHandler());
		this.proxyManager.addHandler(new com.xk72.charles.proxy.BadRequestHandler());

	}

	/**
	 * Called by exit only after every listener has agreed; preferences are saved before background
	 * tasks are finished.
	 */
	public void stop()
	{
		this.status("Disabling System Proxies Configuration");
		SystemProxies.disable(this);

		this.status("Saving Preferences");
		this.saveConfig();

		this.status("Finishing background tasks");
		com.xk72.util.BackgroundTasks.finish();
	}

	private boolean exiting;

	/**
	 * Exits Charles
	 */
	public boolean exit(int exitCode, boolean silent)
	{
		// The flag turns a repeated exit call into a false return while one is in progress. It is
		// cleared again on a veto so that a later call can retry.
		if (this.exiting)
			return false;

		this.exiting = true;

		if (!this.canExit(silent))
		{
			this.exiting = false;
			return false;
		}

		this.stop();

		this.status("Exiting with status " + exitCode);
		System.exit(exitCode);

		return true;
	}

	/**
	 * Writes the main settings, then the current profile with true as the third argument, where
	 * createProfile passes false; any exception is reported through error and not thrown.
	 */
	public void saveConfig()
	{
		try
		{
			Settings.save(this.configuration);
			Settings.saveProfile(this.configuration,
					this.configuration.getStartupConfiguration().getCurrentProfile(),
					true);
		}
		catch (Exception ex)
		{
			this.error("Charles Error", "Failed to save the Charles configuration file. Please check the Error Log.", ex);
		}
	}

	/**
	 * If loading the profile throws, the current-profile setting is left unchanged and nothing is
	 * saved.
	 */
	public void restoreProfile(String profile) throws IOException
	{
		Settings.loadProfile(profile, this.configuration);
		this.configuration.getStartupConfiguration().setCurrentProfile(profile);
		Settings.save(this.configuration);
	}

	public void createProfile(String profile) throws IOException
	{
		Settings.saveProfile(this.configuration, profile, false);
	}

	public void deleteProfile(String profile) throws IOException
	{
		// Compares against getCurrentProfile, which maps null to "default", so "default" can't be
		// deleted while no profile is set.
		if (profile.equals(this.getCurrentProfile()))
		{
			throw new IOException("Not permitted to delete the current profile, switch to another profile first.");
		}
		Settings.deleteProfile(profile);
	}

	public void renameProfile(String oldProfile, String newProfile) throws IOException
	{
		// The rename runs first; only if it returns normally and the old name was current is the
		// startup setting updated and saved.
		Settings.renameProfile(oldProfile, newProfile);

		if (oldProfile.equals(this.getCurrentProfile()))
		{
			this.configuration.getStartupConfiguration().setCurrentProfile(newProfile);
			Settings.save(this.configuration);
		}
	}

	public List<String> getProfiles()
	{
		return Settings.getProfiles();
	}

	/**
	 * @return Returns the currentProfile.
	 */
	public String getCurrentProfile()
	{
		String p = this.configuration.getStartupConfiguration().getCurrentProfile();
		if (p == null)
		{
			p = "default";
		}
		return p;
	}

	public void start()
	{
		// Appends to any existing package list with "|": for example "a.b" becomes
		// "a.b|com.xk72.charles.protocols"; when none is set, only this package is used.
		final String protocolsPackageName = System.getProperty("java.protocol.handler.pkgs");
		System.setProperty("java.protocol.handler.pkgs", protocolsPackageName == null ? PROTOCOLS_PACKAGE : protocolsPackageName + "|" + PROTOCOLS_PACKAGE);

		// Removing these keeps the JVM's own sockets from being routed through a SOCKS proxy.
		System.getProperties().remove("socksProxyHost");
		System.getProperties().remove("socksProxyPort");

		// A TTL of 0 turns off caching of successful DNS lookups, and failed lookups are cached
		// for 2 seconds.
		Security.setProperty("networkaddress.cache.ttl", "0");
		Security.setProperty("networkaddress.cache.negative.ttl", "2");

		com.xk72.util.BackgroundTasks.start();
		this.proxyManager.start();

		// Runs after the proxy manager has started and before the tools load; it is empty here.
		this.onStart();

		this.status("Loading Tools");
		this.initTools();

		this.status("Starting Tools");
		this.updateTools();

		this.status("Configuring Proxies");
		SystemProxies.enable(this);

		this.status("Ready");

		CharlesContext b6 = this;
		Runtime.getRuntime().addShutdownHook(new ShutdownHook(b6, "Charles Shutdown"));
		Thread.setDefaultUncaughtExceptionHandler(new ErrorReporter(b6));

		// When kKPk.lcJx() returns false, a one-shot Timer runs PoeJ after 1000·60·30 + 301 =
		// 1,800,301 ms, which is just over 30 minutes.
		if (!kKPk.lcJx())
		{
			Timer t;
			(t = new Timer()).schedule(new PoeJ(b6), 1000L * 60L * 30L + 301L);
		}
	}

	private void initProxyManager()
	{
		this.proxyManager = new ProxyManager(this);
		this.proxyManager.setRegistry(this.createProxyRegistry());
		this.proxyManager.addHandler(new com.xk72.charles.proxy.ConnectHandler());
		this.proxyManager.addHandler(new com.xk72.charles.proxy.HttpHandler());
		this.proxyManager.addHandler(new com.xk72.charles.proxy.HttpsHandler());
		this.proxyManager.addHandler(new com.xk72.charles.proxy.VersionHandler());
		this.proxyManager.addHandler(new com.xk72.charles.proxy.BadRequestHandler());
	}

	protected com.xk72.charles.proxy.ProxyRegistry createProxyRegistry()
	{
		return new com.xk72.charles.proxy.ProxyRegistry();
	}

	protected void onStart()
	{
	}

	private void startBackground()
	{
		Runtime.getRuntime().addShutdownHook(new ShutdownHook(this, "Charles Shutdown"));
		Thread.setDefaultUncaughtExceptionHandler(new ErrorReporter(this));

		if (!kKPk.lcJx())
		{
			Timer t;
			(t = new Timer()).schedule(new PoeJ(this), 1000L * 60L * 30L + 301L);
		}
	}

	private void initPasswordStore()
	{
		File file = new File(Settings.getFolder(), "passwords.keystore");
		try
		{
			this.passwordStore = new com.xk72.charles.store.KeystorePasswordStore(file);
		}
		catch (CharlesPasswordStoreException e)
		{
			LOG.log(Level.WARNING, "Could not create keystore file based password store", e);
			this.passwordStore = new com.xk72.charles.store.MemoryPasswordStore();
		}
	}

	private void initFileStore()
	{
		this.fileStore = new com.xk72.charles.store.FileStore(new File(Settings.getFolder(), "files"));
	}

	protected void initSslManager()
	{
		this.initSslManager(new com.xk72.charles.ssl.ClientSocketFactory());
	}

	protected final void initSslManager(com.xk72.charles.ssl.ClientSocketFactory factory)
	{
		this.sslManager = new com.xk72.charles.ssl.SSLManager(factory);
	}

	public static CharlesContext getInstance()
	{
		return instance;
	}

	/**
	 * Scales the specification version by 10 and floors it: "1.8" gives 18, "11" gives 110 and
	 * "17" gives 170.
	 */
	public static int getJavaVersion()
	{
		return (int) Math.floor(Double.parseDouble(System.getProperty("java.specification.version")) * 10);
	}

	public com.xk72.charles.ssl.SSLManager getSSLManager()
	{
		return sslManager;
	}

	public com.xk72.charles.store.CharlesPasswordStore getPasswordStore()
	{
		return passwordStore;
	}

	public com.xk72.charles.store.FileStore getFileStore()
	{
		return fileStore;
	}

	public ProxyManager getProxyManager()
	{
		return proxyManager;
	}

	public void info(String message)
	{
		this.info("Charles", message);
	}

	public void info(String title, String message)
	{
		System.out.println(title + ": " + message);
	}

	public final void error(Throwable throwable)
	{
		this.error("Charles Error", throwable);
	}

	public final void error(String title, Throwable throwable)
	{
		this.error(title, null, throwable);
	}

	public final void error(String error)
	{
		this.error("Charles Error", error);
	}

	public final void error(String title, String error)
	{
		this.error(title, error, null);
	}

	/**
	 * All the final error overloads end here, so overriding this one method redirects every error
	 * report; the ": " suffix is added only when the error text is non-null.
	 */
	public void error(String title, String error, Throwable t)
	{
		System.err.println(title + (error != null ? ": " + error : ""));
		if (t != null)
			t.printStackTrace();
	}

	public void status(String status)
	{
		// Logged at FINE, so with the default logging configuration these messages are not shown.
		LOG.fine(status);
	}

	/**
	 * With no UI to prompt, it returns the index of the label equal to defaultOption: labels
	 * {"Yes","No"} with default "No" give 1. No match, or a null default, gives -1, and helpTopic
	 * and messageType are ignored.
	 */
	public int options(String title, String text, String helpTopic, int messageType, String[] optionLabels, String defaultOption)
	{
		LOG.info(title + ": " + text);
		LOG.warning("Unable to prompt for options. Choosing default option.");

		if (defaultOption != null)
		{
			for (int i = 0; i < optionLabels.length; i++)
			{
				if (optionLabels[i].equals(defaultOption))
				{
					return i;
				}
			}
		}

		return -1;
	}

	private void initTool(CharlesTool tool)
	{
		tool.init();
		// After init, the tool listens for changes to the tool-configuration property named after
		// itself.
		this.configuration.getToolConfiguration().addPropertyChangeListener(tool.getName(), new ToolListener(this, tool));
	}

	/**
	 * Splits on commas and spaces, so "a.A, -, b.B" gives [A, null, B]. Each tool is made with its
	 * no-argument constructor, initialised, and added to both the result and allTools, so allTools
	 * must already exist. A class that fails is reported and dropped, leaving no placeholder.
	 */
	private List<CharlesTool> loadTools(String classesStr)
	{
		List<CharlesTool> tools = new ArrayList<CharlesTool>();
		if (classesStr != null)
		{
			StringTokenizer tok = new StringTokenizer(classesStr, ", ");
			while (tok.hasMoreTokens())
			{
				String clazz = tok.nextToken();

				if (clazz.equals("-"))
				{
					tools.add(null);
					continue;
				}

				try
				{
					CharlesTool tool = (CharlesTool) Class.forName(clazz).newInstance();
					this.initTool(tool);
					tools.add(tool);
					this.allTools.add(tool);
				}
				catch (Exception e)
				{
					Throwable t = e;
					// Reports the exception thrown inside the tool's constructor, not the
					// reflective wrapper.
					if (e instanceof InvocationTargetException)
						t = ((InvocationTargetException) t).getCause();
					this.error("Failed to load tool class \"" + clazz + "\": " + t, t);
				}
			}
		}
		return tools;
	}

	private void initTools()
	{
		// Must be created before either loadTools call, since every loaded tool is appended to it;
		// the proxy tools load before the user tools.
		this.allTools = new ArrayList<CharlesTool>();
		this.proxyTools = this.loadTools(this.proxyToolsClasses);
		this.userTools = this.loadTools(this.userToolsClasses);

		List<CharlesToolProvider> toolProviders = ToolProviders.load();
		// A single null separator goes before the provider tools, and only if at least one
		// provider exists.
		if (!toolProviders.isEmpty())
		{
			this.userTools.add(null);
		}
		for (CharlesToolProvider toolProvider : toolProviders)
		{
			try
			{
				Iterable<CharlesTool> tools = toolProvider.getTools();
				for (CharlesTool tool : tools)
				{
					// A null from a provider is kept in userTools as a separator, but it is
					// neither initialised nor put in allTools.
					if (tool != null)
					{
						this.initTool(tool);
						this.allTools.add(tool);
					}
					this.userTools.add(tool);
				}
			}
			catch (Exception ex)
			{
				// A provider that fails is reported, and any tools it had already yielded stay in
				// both lists.
				this.error("Failed to initialise tool provider \"" + toolProvider.getClass().getName() + "\": " + ex, ex);
			}
		}
	}

	private void updateTools()
	{
		// Runs after every tool has been initialised, in allTools order.
		for (CharlesTool tool : this.allTools)
		{
			tool.update();
		}
	}

	private void loadVersionProperties()
	{
		Properties p = new Properties();
		try
		{
			p.load(CharlesContext.class.getResourceAsStream("/com/xk72/charles/init.properties"));
		}
		catch (IOException ioe)
		{
			throw new InternalError(ioe.toString());
		}

		this.versionName = p.getProperty("charlesVersion");
		this.userToolsClasses = p.getProperty("userTools");
		this.proxyToolsClasses = p.getProperty("proxyTools");


	}

	private void loadConfiguration()
	{
		this.configuration = Settings.load();

		// only the first deployment file found is applied
		if (!this.applyDeploymentFile(Settings.getInstallFolder()))
		{
			this.applyDeploymentFile(Settings.getFolder());
		}
	}

	private void checkDeployment()
	{
		if (this.applyDeploymentFile(Settings.getInstallFolder()))
		{
			return;
		}
		if (this.applyDeploymentFile(Settings.getFolder()))
		{
		}
	}

	private boolean applyDeploymentFile(String folder)
	{
		File file;
		// Looks for ".deployment" first, then "deployment.txt", in the same folder.
		if (!((file = new File(folder, ".deployment")).exists()) && !((file = new File(folder, "deployment.txt")).exists()))
		{
			return false;
		}

		try
		{
			try (BufferedReader br = new BufferedReader(new FileReader(file)))
			{
				String name = br.readLine();
				String key = br.readLine();
				RegistrationConfiguration registrationConfiguration = this.configuration.getRegistrationConfiguration();
				// The first line is the name and the second the key; they are applied only when
				// the name or the key is unset, so a complete existing registration is kept.
				if (registrationConfiguration.getName() == null || registrationConfiguration.getKey() == null)
				{
					registrationConfiguration.setName(name.trim());
					registrationConfiguration.setKey(key.trim());
				}
			}
		}
		catch (IOException e)
		{
			LOG.warning("Failed to load .deployment file: " + e);
		}
		// Returns true whenever a file was found, even if reading it failed, so init then skips
		// the second folder.
		return true;
	}

	public ResourceBundle getBundle()
	{
		// Built on the first call and then reused.
		if (this.bundle == null)
		{
			this.bundle = new com.xk72.lib.FallbackResourceBundle(ResourceBundle.getBundle("com.xk72.charles.strings"));
		}
		return this.bundle;
	}

	/**
	 * Returns a list of {@link CharlesTool}.
	 */
	public List<CharlesTool> getAllTools()
	{
		return this.allTools;
	}

	/**
	 * Returns a list of {@link CharlesTool}.
	 * Null values are added as separator entries in the list.
	 */
	public List<CharlesTool> getUserTools()
	{
		return this.userTools;
	}

	/**
	 * Returns a list of {@link CharlesTool}.
	 */
	public List<CharlesTool> getProxyTools()
	{
		return this.proxyTools;
	}

	/**
	 * Returns the first tool in allTools that is an instance of the given class or of a subclass,
	 * checked in proxy, user, then provider order, or null if none matches.
	 */
	public <L extends CharlesTool> L getTool(Class<L> tool)
	{
		for (CharlesTool t : this.getAllTools())
		{
			if (tool.isInstance(t))
				return tool.cast(t);
		}

		return null;
	}

	public String getVersionName()
	{
		return this.versionName;
	}

	public CharlesConfiguration getConfiguration()
	{
		return this.configuration;
	}

	public FileManager getFileManager()
	{
		return this.fileManager;
	}

	public void activate()
	{
	}

	private List<ExitListener> listeners;

	/**
	 * The list is created lazily, under the same lock that canExit uses to copy it.
	 */
	public synchronized void addListener(ExitListener listener)
	{
		if (this.listeners == null)
		{
			this.listeners = new ArrayList<ExitListener>();
		}
		this.listeners.add(listener);
	}

	public synchronized void removeListener(ExitListener listener)
	{
		if (this.listeners != null)
		{
			this.listeners.remove(listener);
		}
	}

	private boolean canExit(boolean silent)
	{
		List<ExitListener> listeners = null;

		synchronized (this)
		{
			if (this.listeners != null)
			{
				// The copy is taken under the lock and the listeners run outside it, so a listener
				// can add or remove listeners without disturbing the loop.
				listeners = new ArrayList<ExitListener>(this.listeners);
			}
		}

		if (listeners != null)
		{
			for (ExitListener listener : listeners)
			{
				// The first veto ends the check, and later listeners are not asked.
				if (!listener.canExit(silent))
				{
					return false;
				}
			}
		}
		return true;
	}

	private ResourceBundle bundle;
	private com.xk72.charles.ssl.SSLManager sslManager;
	private com.xk72.charles.store.CharlesPasswordStore passwordStore;
	private com.xk72.charles.store.FileStore fileStore;

	/**
	 * Set by the constructor and read by getInstance; it is null before any context has been
	 * constructed.
	 */
	protected static CharlesContext instance;
}
