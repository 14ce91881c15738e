// Shows what the app passed in the login JSON (bridge "NativeToH5"): period, data type, channels.
window.onload = function () {
  var info = {};
  try { info = JSON.parse(NativeToH5.getUserInfo('0', '0')); } catch (e) {}
  document.getElementById('params').textContent = '时间：' + (info.timeType || '') + '　类型：' + (info.dataType || '')
      + '　渠道：' + (info.channelNames || '') + '　菜单：' + (info.name || '');
};
