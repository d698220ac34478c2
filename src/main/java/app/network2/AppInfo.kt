package app.network2

object AppInfo : HostEnvironmentApi by AppInfoProvider.getAppInfoService() {}
