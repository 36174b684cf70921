// Stand-in for the AIHelp support SDK's net.aihelp.config.UserConfig and its Builder (the served AIHelp
// build does not match the project's calls, so the whole AIHelp API is stood in). Written from the
// project's calls only: the user shown to the support service.
package net.aihelp.config;

public class UserConfig {

    private final String userId;
    private final String userName;
    private final String serverId;
    private final String userTags;

    private UserConfig(Builder builder) {
        this.userId = builder.userId;
        this.userName = builder.userName;
        this.serverId = builder.serverId;
        this.userTags = builder.userTags;
    }

    @Override
    public String toString() {
        return "userId=" + userId + " userName=" + userName + " serverId=" + serverId + " userTags=" + userTags;
    }

    public static class Builder {
        private String userId;
        private String userName;
        private String serverId;
        private String userTags;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
